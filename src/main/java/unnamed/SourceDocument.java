package unnamed;

import java.nio.file.Path;

// a source file open in the program (an image or scan a session was made from), shown under its title
public class SourceDocument {

	private final Path file;
	private final String title;
	private boolean open = true;

	public SourceDocument(Path file, String title) {
		this.file = file;
		this.title = title;
	}

	public Path getFile() {
		return file;
	}

	public String getTitle() {
		return title;
	}

	public boolean isOpen() {
		return open;
	}

	/**
	 * Closes the document.
	 *
	 * @param save keep what was changed (a source document is read only, so there is nothing to keep)
	 * @param quiet close without asking
	 */
	public void close(boolean save, boolean quiet) {
		// Only marks the document closed and logs; save and quiet change nothing, and closing
		// twice logs twice.
		open = false;
		Log.log.info("closed " + file);
	}
}
