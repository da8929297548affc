package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the scene settings window's slider sets the greatest range (metres); the value is final once the slider is let go
public class MaxRangeChangeListener implements ChangeListener {

	private final SettingsDialog2 dialog;

	public MaxRangeChangeListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The second argument is true only once the slider is let go; values met while dragging
		// come with false.
		dialog.applyMaxRange(dialog.maxRangeSlider.getValue(), !dialog.maxRangeSlider.getValueIsAdjusting());
	}
}
