package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the selected tab of the settings window shows its icon as selected
public class TabChangeListener implements ChangeListener {

	private final SettingsDialog dialog;

	public TabChangeListener(SettingsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The icons are refreshed on every change event.
		dialog.updateTabIcons();
	}
}
