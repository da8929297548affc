package unnamed;

import java.net.URI;

// a link to a web page, shown as its address
public class BrowserLinks {

	private final URI address;

	public BrowserLinks(URI address) {
		this.address = address;
	}

	public URI getAddress() {
		return address;
	}

	@Override
	public String toString() {
		// The address is the text shown for the link.
		return address.toString();
	}

	// opens the file or folder with the desktop's program for it; false when there is no desktop or it fails
	public static boolean open(java.nio.file.Path path) {
		// A null path becomes a null file, which returns false.
		return open(path == null ? null : path.toFile());
	}

	// opens the file or folder with the desktop's program for it; false when there is no desktop or it fails
	public static boolean open(java.io.File file) {
		// Headlessness is checked first, since getDesktop throws in a headless environment.
		if (file == null || java.awt.GraphicsEnvironment.isHeadless() || !java.awt.Desktop.isDesktopSupported()
				|| !java.awt.Desktop.getDesktop().isSupported(java.awt.Desktop.Action.OPEN)) {
			return false;
		}
		try {
			java.awt.Desktop.getDesktop().open(file);
			return true;
		} catch (java.io.IOException | RuntimeException e) {
			Log.log.error(Log.stackTrace(e));
			return false;
		}
	}
}
