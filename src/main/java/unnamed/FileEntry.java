package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * One entry of an import list file: a file or folder to import, one a line. A relative path is taken
 * from the list file's folder; blank lines and lines starting with # are not entries.
 */
public class FileEntry {

	private final String name;
	private final Path path;

	public FileEntry(String name, Path path) {
		this.name = name;
		this.path = path;
	}

	/**
	 * Reads the entries of a list file. A line that is no valid path gives a null entry (skipped by the
	 * import). An unreadable file gives an empty list.
	 */
	public static List<FileEntry> readEntries(Path listFile) {
		List<FileEntry> entries = new ArrayList<>();
		List<String> lines;
		try {
			lines = Files.readAllLines(listFile, StandardCharsets.UTF_8);
		} catch (IOException e) {
			Log.log.error("cannot read " + listFile + ": " + e.getMessage());
			return entries;
		}
		// Made absolute first, so a bare list file name still yields its folder; getParent is null
		// only at a root, and relative entries then stay as written.
		Path dir = listFile.toAbsolutePath().getParent();
		for (String line : lines) {
			String text = line.trim();
			if (text.isEmpty() || text.startsWith("#")) {
				continue;
			}
			try {
				Path path = Paths.get(text);
				if (!path.isAbsolute() && dir != null) {
					path = dir.resolve(path);
				}
				// The name keeps the line as typed; only the path is resolved and normalized, so
				// "a/../b" means b beside the list.
				entries.add(new FileEntry(text, path.normalize()));
			} catch (InvalidPathException e) {
				// The null keeps the place of the bad line, so entries stay in list order; callers
				// must skip nulls.
				entries.add(null);
			}
		}
		return entries;
	}

	// the entry as the list gives it
	public String getName() {
		return name;
	}

	public Path getPath() {
		return path;
	}

	@Override
	public String toString() {
		return name;
	}
}
