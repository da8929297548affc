package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// when the confirm dialog shows, its option pane takes the focus on its initial option
class ConfirmDialogComponentListener extends ComponentAdapter {

	private final ConfirmDialog dialog;

	ConfirmDialogComponentListener(ConfirmDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// runs at every showing, so a dialog shown again starts on its initial option again
		dialog.getOptionPane().selectInitialValue();
	}
}
