package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the right-hand box of the scene settings window writes the scene's settings
public class RightChangeListener implements ChangeListener {

	private final SettingsDialog2 dialog;

	public RightChangeListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// This runs on every state change of the box, and each time writes the settings again.
		dialog.updateSettings();
	}
}
