/*
 * When the label is clicked, the controller's current path is opened with the platform's default
 * handler; an unset or vanished path is ignored, and any failure is logged instead of thrown.
 */
package unnamed;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

// a click on the pages window's file label opens the imported folder in the desktop's file manager
public class FileLabelListener extends MouseAdapter {

	private final PageListWindow window;
	private final ActionController controller;

	public FileLabelListener(PageListWindow window, ActionController controller) {
		this.window = window;
		this.controller = controller;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Read anew on each click, not cached.
		Path path = controller.getPath();
		if (path == null || !Files.exists(path)) {
			return;
		}
		// Checked first because Desktop.open throws UnsupportedOperationException on platforms
		// lacking the OPEN action.
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			Log.log.warn("cannot open " + path + ": no desktop");
			return;
		}
		try {
			Desktop.getDesktop().open(path.toFile());
		} catch (IOException ex) {
			Log.log.error("cannot open " + path + " for " + window.get().getTitle() + ": " + ex.getMessage());
		}
	}
}
