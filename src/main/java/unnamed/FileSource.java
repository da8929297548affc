package unnamed;

import java.io.File;

// a file to import, given by its path
public class FileSource {

	private final File file;

	/**
	 * The path is taken as given and not checked here.
	 */
	public FileSource(String path) {
		this(new File(path));
	}

	public FileSource(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}

	// the format of the file by its extension, or null when it is none the program reads
	public FormatType getFormat() {
		// Worked out again from the name on each call.
		return FormatType.of(file);
	}

	@Override
	public String toString() {
		return file.getPath();
	}
}
