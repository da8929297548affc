package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

// the flag of a schedule window: while it is off, the buttons that pick the start and the end are shown
public class FlagToggleListener implements ActionListener {

	private final ScheduleFrame frame;
	private final JPanel pickers;
	private final AtomicInteger row;

	public FlagToggleListener(ScheduleFrame frame, JPanel pickers) {
		// Without a row, the pickers are added with no layout constraint.
		this(frame, pickers, null);
	}

	// row: the form row the buttons go to
	public FlagToggleListener(ScheduleFrame frame, JPanel pickers, AtomicInteger row) {
		this.frame = frame;
		this.pickers = pickers;
		this.row = row;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean flag = ((JCheckBox) e.getSource()).isSelected();
		JPanel panel = frame.entryPanel;
		if (flag) {
			// Removing a panel that is not a child does nothing, so repeated clicks are harmless.
			panel.remove(pickers);
		} else if (pickers.getParent() != panel) {
			// The row is read at each click; the buttons go to column 1 of the next row.
			panel.add(pickers, row == null ? null : "cell 1 " + (row.get() + 1));
		}
		// Revalidate before pack, so the window is sized to the changed layout.
		panel.revalidate();
		frame.pack();
		frame.repaint();
	}
}
