package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the slope slider of the scene settings window writes the scene's settings
public class DistanceChangeListener implements ChangeListener {

	private final SettingsDialog2 dialog;

	public DistanceChangeListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Called for every change, also during a drag, so the settings are written many times per
		// drag.
		dialog.updateSettings();
	}
}
