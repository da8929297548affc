/*
 * Builds and shows a window whose table lists the sequence's entries, one row each, in the order
 * the sequence gives them, then registers the window with the project and makes it visible.
 */
package unnamed;

import java.util.Date;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

// a window that shows the entries of a sequence: number, name, start, end and length
public class ViewWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	private final RowTableModel model;

	public ViewWindow(Project2 project, EntryRegistry sequence) {
		super(sequence.getName());
		model = new RowTableModel(this, null, new Object[] { "#", "Name", "Start", "End", "Length" });
		for (EntryRecord r : sequence.getEntries()) {
			// Start and end become Date values through their milliseconds; the span is shown as
			// formatted duration text.
			model.addRow(new Object[] { r.getId(), r.getName(), new Date(r.getStart().getTimeInMillis()),
					new Date(r.getEnd().getTimeInMillis()), StringFormats.formatDuration(r.getSpan()) });
		}
		getContentPane().add(new JScrollPane(new ObjectTable(this, model)));
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		// Sizes the window to the filled table before it is shown.
		pack();
		project.addWindow(this);
		setVisible(true);
	}

	public RowTableModel getModel() {
		return model;
	}
}
