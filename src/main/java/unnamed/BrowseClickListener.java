package unnamed;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// a click on a label opens something on the desktop (a folder, a file or a web address); failures are logged
abstract class BrowseClickListener extends MouseAdapter {

	protected final java.awt.Window owner;

	BrowseClickListener(java.awt.Window owner) {
		this.owner = owner;
	}

	protected abstract void browse(Desktop desktop) throws Exception;

	@Override
	public void mouseClicked(MouseEvent e) {
		// Any button and any click count opens; without desktop support the click does nothing.
		if (!Desktop.isDesktopSupported()) {
			return;
		}
		try {
			browse(Desktop.getDesktop());
		} catch (Exception ex) {
			Log.log.error(Log.stackTrace(ex));
		}
	}
}
