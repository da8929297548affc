package unnamed;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

// file helpers: reading, listing, making folders
public final class Files2 {

	// folder of the log files until a log file of its own is attached (the system's temporary folder)
	public static final Path logDir = Paths.get(System.getProperty("java.io.tmpdir"));

	// folder where generated licence files are written (the working folder)
	public static final Path generatorPath = Paths.get("").toAbsolutePath();

	private Files2() {
	}

	// the whole file as UTF-8 text, without surrounding white space
	public static String readFile(Path file) throws IOException {
		return new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
	}

	// makes the folder that holds the given file; true when it exists afterwards
	public static boolean ensureDirectory(Path file) {
		// false: the path is a file's path, so its parent folder is made, not the path itself.
		return prepare(file, false);
	}

	public static boolean ensureDirectory(File file) {
		return ensureDirectory(file.toPath());
	}

	// the path with '/' between its parts, as resource names are written
	public static String toPathString(Path path) {
		return path.toString().replace(File.separatorChar, '/');
	}

	// the files in the folder that the filter accepts, sorted by name; with recursive also those in its sub-folders
	public static List<File> listFiles(File folder, FileFilter filter, boolean recursive) {
		List<File> result = new ArrayList<>();
		// listFiles gives null for a missing folder or one that can't be read; both come back as
		// an empty list.
		File[] children = folder == null ? null : folder.listFiles();
		if (children == null) {
			return result;
		}
		// Sorted so the result does not depend on the file system's order; names compare by char
		// code, "B" before "a".
		Arrays.sort(children, Comparator.comparing(File::getName));
		for (File child : children) {
			// Folders never reach the filter or the result; without recursive they are skipped.
			if (child.isDirectory()) {
				if (recursive) {
					result.addAll(listFiles(child, filter, true));
				}
			} else if (filter == null || filter.accept(child)) {
				result.add(child);
			}
		}
		return result;
	}

	// the path without the extension of its last name
	public static String removeExtension(String path) {
		int dot = path.lastIndexOf('.');
		int sep = Math.max(path.lastIndexOf('/'), path.lastIndexOf(File.separatorChar));
		// A dot before the last separator belongs to a folder: "a.b/c" stays as it is, "a/c.txt"
		// gives "a/c".
		return dot > sep ? path.substring(0, dot) : path;
	}

	// the name without the ending, if it ends so
	public static String removeSuffix(String name, String suffix) {
		return name.endsWith(suffix) ? name.substring(0, name.length() - suffix.length()) : name;
	}

	// makes the folder (folder set) or the parent folder of a file; false when it can't be made (logged)
	public static boolean prepare(Path path, boolean folder) {
		Path dir = folder ? path : path.toAbsolutePath().getParent();
		// getParent is null only at a root, which always exists, so that counts as made.
		if (dir == null) {
			return true;
		}
		try {
			// Also makes missing parents, and does nothing when the folder exists.
			Files.createDirectories(dir);
			return true;
		} catch (IOException e) {
			Log.log.error(Log.stackTrace(e));
			return false;
		}
	}

	/**
	 * Makes a file ready to be written: its folder is made when missing (an error there throws); false
	 * when the file is a folder or an existing file that can't be written.
	 */
	public static boolean prepareTarget(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			Files.createDirectories(parent.toPath());
		}
		// The folder is made even when false is returned.
		return !file.isDirectory() && (!file.exists() || file.canWrite());
	}

	// whether the path can be a folder to write to: it is one, or nothing is there yet and its parent is a folder
	public static boolean isValidDir(Path path) {
		if (path == null) {
			return false;
		}
		if (Files.exists(path)) {
			return Files.isDirectory(path);
		}
		// Only the last level may be missing: "out/new" passes when out exists, "out/new/deeper"
		// does not.
		Path parent = path.toAbsolutePath().getParent();
		return parent != null && Files.isDirectory(parent);
	}

	// the folder a path chooser starts in when none is given: the folder the program runs in
	public static final Path DEFAULT_PATH = Paths.get("").toAbsolutePath();

	// the path of a path field with nothing in it
	public static final Path emptyPath = Paths.get("");
}
