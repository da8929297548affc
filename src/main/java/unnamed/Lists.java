package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;

// checks on lists and folders
public final class Lists {

	private Lists() {
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.isEmpty();
	}

	// true when there is nothing to read in the folder: no folder given, or none there
	public static boolean isIgnored(Path folder) {
		return folder == null || !Files.isDirectory(folder);
	}
}
