package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the opacity slider of the patch dialog counts the samples again
public class SliderChangeHandler implements ChangeListener {

	private final PatchDialog dialog;

	public SliderChangeHandler(PatchDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Every change event, including those during a drag, updates the count label.
		dialog.updateCountLabel();
	}
}
