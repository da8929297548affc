package unnamed;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The numbered list of the source files of an index, saved into the output folder (one path a line; the line
 * number, from 0, is the path's id).
 */
public class PathIndex {

	private final IndexConfig config;
	private final boolean relative;
	private final List<String> paths = new ArrayList<>();

	/** relative: save the paths relative to the input path's folder */
	public PathIndex(IndexConfig config, boolean relative) {
		this.config = config;
		this.relative = relative;
	}

	/** adds the path unless it is already there */
	public synchronized void add(String path) {
		// A repeated path is not added again, so its id stays that of its first position.
		if (!paths.contains(path)) {
			paths.add(path);
		}
	}

	public synchronized int indexOf(String path) {
		// -1 for a path never added.
		return paths.indexOf(path);
	}

	public String getName() {
		return "sources.txt";
	}

	public synchronized void save(Path directory) throws IOException {
		// The folder is made first, so writing into a new output folder works.
		Files.createDirectories(directory);
		List<String> lines = new ArrayList<>(paths.size());
		// No input path means no base, and the paths are written as they were added.
		Path base = config.inputPath == null ? null : config.inputPath.toAbsolutePath().getParent();
		for (String p : paths) {
			// Example: base /data and /data/scans/a.e57 give scans/a.e57; a file outside the base
			// gives a path starting with "..". relativize needs both paths on the same root, or it
			// throws IllegalArgumentException.
			lines.add(relative && base != null ? base.relativize(Path.of(p).toAbsolutePath()).toString() : p);
		}
		// Creates or overwrites the file; line n holds the path of id n.
		Files.write(directory.resolve(getName()), lines, StandardCharsets.UTF_8);
	}
}
