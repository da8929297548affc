package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// a path typed into a path chooser is the user's own: the chooser switches to it and checks it
public class ChooserKeyListener extends KeyAdapter {

	private final PathChooserPanel panel;

	public ChooserKeyListener(PathChooserPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Any key released first selects the custom option, so the refresh works on the typed
		// path.
		if (!panel.customButton.isSelected()) {
			panel.customButton.setSelected(true);
		}
		panel.refresh();
	}
}
