package unnamed;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

// a line between two groups of menu entries
public class MenuSeparator implements MenuEntry {

	@Override
	public JComponent createComponent() {
		// Each call makes a new separator, since a Swing component sits in one parent only.
		return new JPopupMenu.Separator();
	}
}
