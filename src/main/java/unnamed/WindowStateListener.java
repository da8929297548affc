package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

// the import dialog stops refreshing the data folder when its window is closed
public class WindowStateListener extends WindowAdapter {

	private final ImportDialog dialog;

	public WindowStateListener(ImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		// This is windowClosed, not windowClosing, so refreshing stops only once the window has
		// actually been closed.
		dialog.importer.refresh(false);
	}
}
