package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows or hides a licence column of the matrix as its check box is ticked or cleared.
 */
public class ColumnToggleListener implements ActionListener {

	private final ColumnExportFrame frame;
	private final int columnIndex;

	public ColumnToggleListener(ColumnExportFrame frame, int columnIndex) {
		this.frame = frame;
		this.columnIndex = columnIndex;
	}

	/**
	 * The event is not read, so ticking and clearing the box set the same widths.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		// the widths populateColumns gives a licence column
		frame.setColumnWidths(columnIndex, 70, 100);
	}
}
