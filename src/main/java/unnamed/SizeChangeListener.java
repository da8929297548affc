package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the size slider of the scene settings window writes the scene's settings
public class SizeChangeListener implements ChangeListener {

	private final SettingsDialog2 dialog;

	public SizeChangeListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Every slider change, including those while dragging, writes the settings again.
		dialog.updateSettings();
	}
}
