package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// closing the validation dialog's window cancels it
public class ValidationDialogWindowListener extends WindowAdapter {

	private final ValidationDialog dialog;

	public ValidationDialogWindowListener(ValidationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.cancel();
	}
}
