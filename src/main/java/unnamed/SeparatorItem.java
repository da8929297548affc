package unnamed;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;

// a line between entries of a menu
public class SeparatorItem implements MenuEntry {

	@Override
	public JComponent createComponent() {
		// A new separator on every call, as a Swing component can have only one parent.
		return new JPopupMenu.Separator();
	}
}
