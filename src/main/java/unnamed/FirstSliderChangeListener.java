package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the scene settings window's slider sets the range from the first slider (hundredths); the value is final once the slider is let go
public class FirstSliderChangeListener implements ChangeListener {

	private final SettingsDialog2 dialog;

	public FirstSliderChangeListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// A slider value of 250 gives 2.5; the second argument is false while dragging and true
		// once released.
		dialog.applyRange(dialog.firstSlider.getValue() / 100.0, !dialog.firstSlider.getValueIsAdjusting());
	}
}
