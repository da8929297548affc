package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

// the validation dialog becomes the registry's top window when it gets the focus
public class ValidationDialogFocusListener implements WindowFocusListener {

	private final ValidationDialog dialog;

	public ValidationDialogFocusListener(ValidationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		DialogRegistry.getInstance().update(dialog);
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
	}
}
