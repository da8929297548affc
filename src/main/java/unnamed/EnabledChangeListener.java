package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the enabled box of the scene settings window writes the scene's settings
public class EnabledChangeListener implements ChangeListener {

	private final SettingsDialog2 dialog;

	public EnabledChangeListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Runs on every change event, so the settings are rewritten each time the box changes.
		dialog.updateSettings();
	}
}
