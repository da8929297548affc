package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// the mirror folder typed into the settings window is checked
public class MirrorKeyListener extends KeyAdapter {

	private final SettingsDialog dialog;

	public MirrorKeyListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Every key release, even of keys that change no text, marks the settings changed and the
		// mirror for checking before the controls update.
		dialog.modified = true;
		dialog.mirrorDirty = true;
		dialog.updateControls();
	}
}
