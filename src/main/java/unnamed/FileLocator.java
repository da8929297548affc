package unnamed;

import java.io.File;
import java.nio.file.Path;

// finds a named file relative to a base folder or file
public final class FileLocator {

	private FileLocator() {
	}

	// an absolute name stays; otherwise the name inside the base folder, or beside the base when it is a file
	public static File locate(Path base, String name) {
		File file = new File(name);
		if (file.isAbsolute() || base == null) {
			return file;
		}
		Path folder = base;
		// isFile is false for a missing base, which is then taken as a folder.
		if (base.toFile().isFile()) {
			folder = base.toAbsolutePath().getParent();
		}
		return folder.resolve(name).toFile();
	}
}
