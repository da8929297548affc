package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// the custom name typed into the settings window is checked
public class DirectoryKeyListener extends KeyAdapter {

	private final SettingsDialog dialog;

	public DirectoryKeyListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Every key release marks the settings changed, even for keys that change no text.
		dialog.modified = true;
		dialog.updateControls();
	}
}
