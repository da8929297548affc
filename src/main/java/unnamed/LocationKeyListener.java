package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// the location folder typed into the settings window is checked
public class LocationKeyListener extends KeyAdapter {

	private final SettingsDialog dialog;

	public LocationKeyListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Every released key, even Shift or an arrow, marks the settings changed and the location
		// unchecked.
		dialog.modified = true;
		dialog.locationDirty = true;
		dialog.updateControls();
	}
}
