package unnamed;

import java.io.File;

// remembers the folder that the file choosers open in
public final class FileChooser {

	private static volatile File lastDirectory;

	private FileChooser() {
	}

	// records the folder of the given file (or the folder itself) as the one to open next
	public static void record(File file) {
		if (file == null) {
			return;
		}
		lastDirectory = file.isDirectory() ? file : file.getAbsoluteFile().getParentFile();
	}

	public static File getLastDirectory() {
		return lastDirectory;
	}
}
