package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// lays the validation dialog out again when its size changes
public class ValidationDialogComponentListener extends ComponentAdapter {

	private final ValidationDialog dialog;

	public ValidationDialogComponentListener(ValidationDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		dialog.revalidate();
	}
}
