package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

// closing the confirm dialog's window counts as closing its option pane, not as confirming
class ConfirmDialogWindowListener extends WindowAdapter {

	private final ConfirmDialog dialog;

	ConfirmDialogWindowListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// CLOSED_OPTION as the pane's value lets the caller tell a closed window from any option
		// chosen
		dialog.getOptionPane().setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION));
	}
}
