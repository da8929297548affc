package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// the base folder typed into the settings window is checked
public class BasePathKeyListener extends KeyAdapter {

	private final SettingsDialog dialog;

	public BasePathKeyListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Any key release marks the settings modified, even one that doesn't change the text.
		dialog.modified = true;
		dialog.updateControls();
	}
}
