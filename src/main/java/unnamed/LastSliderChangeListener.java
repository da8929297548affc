package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the scene settings window's slider sets the range from the last slider (hundredths); the value is final once the slider is let go
public class LastSliderChangeListener implements ChangeListener {

	private final SettingsDialog2 dialog;

	public LastSliderChangeListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The slider works in hundredths, so 150 gives 1.5; the second argument is true once the
		// slider is released.
		dialog.applyRange(dialog.lastSlider.getValue() / 100.0, !dialog.lastSlider.getValueIsAdjusting());
	}
}
