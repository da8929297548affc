package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// closing the results window asks to close it (saving what changed)
public class ResultsWindowListener extends WindowAdapter {

	private final ResultsDialog dialog;

	public ResultsWindowListener(ResultsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// This listener does not dispose the window; whether it closes is left to confirmClose.
		dialog.confirmClose();
	}
}
