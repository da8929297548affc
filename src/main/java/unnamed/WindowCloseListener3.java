package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// closing the settings window asks first when something changed
public class WindowCloseListener3 extends WindowAdapter {

	private final SettingsDialog dialog;

	public WindowCloseListener3(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Nothing is disposed here; whether the window really closes is up to the dialog.
		dialog.requestClose();
	}
}
