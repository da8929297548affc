package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// the results window takes its settings anew each time it is shown
public class ResultsComponentListener extends ComponentAdapter {

	private final ResultsDialog dialog;

	public ResultsComponentListener(ResultsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// This runs on every show, not only the first, so settings changed in the meantime are
		// picked up.
		dialog.reloadSettings();
	}
}
