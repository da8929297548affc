package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Readies output files.
 */
public final class DefaultPaths {

	private DefaultPaths() {
	}

	/** makes the file's folder and removes a file left there before */
	public static void prepare(File file) throws IOException {
		// The absolute path gives a bare file name a parent folder.
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			Files.createDirectories(parent.toPath());
		}
		// A folder at this path that is not empty makes deleteIfExists throw.
		Files.deleteIfExists(file.toPath());
	}
}
