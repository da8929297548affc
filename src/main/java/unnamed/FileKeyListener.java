package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// the output folder typed into the settings window is checked
public class FileKeyListener extends KeyAdapter {

	private final SettingsDialog dialog;

	public FileKeyListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Every key release, even a cursor key, marks the folder for checking again.
		dialog.modified = true;
		dialog.fileDirty = true;
		dialog.updateControls();
	}
}
