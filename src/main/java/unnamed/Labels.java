package unnamed;

import java.util.Calendar;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

// the menu of an item of a timeline: its name, start, end and length, and a command to bring it to the middle
public class Labels extends JPopupMenu {

	private static final long serialVersionUID = 1L;

	public Labels(RootEntry entry, ContentPanel panel) {
		addLabel(entry.getName());
		// Start and end are shown as raw milliseconds from getTime.
		addLabel(String.valueOf(entry.getStart().getTime()));
		addLabel(String.valueOf(entry.getEnd().getTime()));
		addLabel(StringFormats.formatDuration(entry.getSpan()));
		addSeparator();
		JMenuItem centre = new JMenuItem("Centre");
		centre.addActionListener(e -> {
			// The panel is set to the entry's start date, then redrawn.
			Calendar c = entry.getStart();
			panel.setDate(c.getTime());
			panel.repaint();
		});
		add(centre);
	}

	private void addLabel(String text) {
		JMenuItem item = new JMenuItem(text);
		item.setEnabled(false);
		add(item);
	}
}
