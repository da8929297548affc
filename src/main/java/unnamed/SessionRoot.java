package unnamed;

import java.io.File;

// the top node of a model tree read from a file
public class SessionRoot extends Session {

	private final File file;

	public SessionRoot(File file) {
		this.file = file;
		setRoot(true);
		// A null file gives an empty name rather than failing.
		setName(file == null ? "" : file.getName());
	}

	public File getFile() {
		return file;
	}
}
