package unnamed;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

// copies a file for a backup
public final class Copier {

	private Copier() {
	}

	/**
	 * Copies the source file into the backup folder under its own name.
	 *
	 * @param destination the folder the backup is for (logged)
	 * @return 0 when copied, 1 when it failed
	 */
	public static int copy(String source, String destination, String backupFolder) {
		Path from = Paths.get(source);
		try {
			// makes the folder and its parents when missing; an existing folder is left as it is
			Files.createDirectories(Paths.get(backupFolder));
			// a backup of the same name is overwritten; a missing source throws IOException, which
			// is logged and gives 1
			Files.copy(from, Paths.get(backupFolder).resolve(from.getFileName()), StandardCopyOption.REPLACE_EXISTING);
			return 0;
		} catch (IOException e) {
			Log.log.error(destination + ": " + Log.stackTrace(e));
			return 1;
		}
	}
}
