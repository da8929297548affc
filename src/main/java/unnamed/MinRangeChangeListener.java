package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the scene settings window's slider sets the least range (metres); the value is final once the slider is let go
public class MinRangeChangeListener implements ChangeListener {

	private final SettingsDialog2 dialog;

	public MinRangeChangeListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Called for every step of a drag. The second argument is true only once the slider is let
		// go, so the dialog can tell intermediate values from the final one.
		dialog.applyMinRange(dialog.minRangeSlider.getValue(), !dialog.minRangeSlider.getValueIsAdjusting());
	}
}
