package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

// closing the choice dialog's window counts as closing its option pane: the dialog reacts as to any answer
class WindowCloser extends WindowAdapter {

	private final ChoiceDialog dialog;

	WindowCloser(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Setting the value fires the pane's "value" property change, just as pressing one of its
		// buttons would.
		dialog.getOptionPane().setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION));
	}
}
