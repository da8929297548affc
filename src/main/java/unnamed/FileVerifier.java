package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

// checks a file before it is imported
public final class FileVerifier {

	private FileVerifier() {
	}

	/**
	 * Whether the file can be imported: it is a regular file with content. A file that can't be read
	 * throws.
	 */
	public static boolean verify(String path) throws IOException {
		Path file = Paths.get(path);
		if (!Files.isRegularFile(file)) {
			return false;
		}
		try (InputStream in = Files.newInputStream(file)) {
			// One byte read shows the file is readable and not empty; read gives -1 for a
			// zero-length file.
			return in.read() >= 0;
		}
	}
}
