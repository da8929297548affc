package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// keeps the project information dialog over its owner: when it shows, it is placed on its owner again
class DialogComponentListener extends ComponentAdapter {

	private final ProjectInfoDialog dialog;

	DialogComponentListener(ProjectInfoDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// The owner is read at each showing, so a dialog shown again follows an owner that has
		// moved.
		dialog.setLocationRelativeTo(dialog.owner);
	}
}
