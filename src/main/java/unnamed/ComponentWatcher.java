package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// when the choice dialog shows, its option pane takes the focus on its initial option
class ComponentWatcher extends ComponentAdapter {

	private final ChoiceDialog dialog;

	ComponentWatcher(ChoiceDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// The focus returns to the initial option each time the dialog shows, not only the first
		// time.
		dialog.getOptionPane().selectInitialValue();
	}
}
