package unnamed;

import javax.swing.JComponent;

// an entry of a menu that a tool or a menu provider gives: an action or a separator
public interface MenuEntry {

	// the Swing component that shows the entry in a menu
	JComponent createComponent();

	// marks the entry as its menu's header; only header entries show the mark
	default void markAsHeader() {
	}
}
