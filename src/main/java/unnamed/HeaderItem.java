package unnamed;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

// the title entry of a menu: the task's name, not clickable; marked as header it shows bold
public class HeaderItem implements MenuEntry {

	private final SceneTask task;
	private boolean header;

	public HeaderItem(SceneTask task) {
		this.task = task;
	}

	@Override
	public void markAsHeader() {
		// Only ever set, never cleared; it must come before createComponent, where the font is
		// chosen.
		header = true;
	}

	public boolean isHeader() {
		return header;
	}

	@Override
	public JComponent createComponent() {
		JMenuItem item = new JMenuItem(task.getName());
		// Disabled so the title cannot be clicked.
		item.setEnabled(false);
		if (header) {
			// Derived from the current font, so family and size stay and only the weight changes.
			item.setFont(item.getFont().deriveFont(Font.BOLD));
		}
		return item;
	}
}
