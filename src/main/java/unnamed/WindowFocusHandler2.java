package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

// the import dialog reads the data folder again when it gets the focus back (files may have changed)
public class WindowFocusHandler2 implements WindowFocusListener {

	private final ImportDialog dialog;

	public WindowFocusHandler2(ImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		// The file state is refreshed first, so the import then runs on the current files.
		dialog.importer.updateFileState();
		dialog.runImport();
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
	}
}
