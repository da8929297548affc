package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * What the input of an indexing run is. LOCATORS: a text file naming the point files (PTS), one a line, relative
 * to its folder; PTS: one point file; E57: the scan containers of the config's input files.
 */
public enum IndexType {
	/**
	 * LOCATORS and PTS each hold their own PtsReader instance.
	 */
	LOCATORS(new PtsReader()),
	PTS(new PtsReader()),
	E57(new E57Reader());

	private final PointReader reader;

	IndexType(PointReader reader) {
		this.reader = reader;
	}

	public PointReader getReader() {
		return reader;
	}

	/** the source files, each registered with the indexer's path list */
	public List<PathEntry> listFiles(PointCloudIndexer indexer, IndexConfig config) {
		List<File> files = new ArrayList<>();
		try {
			switch (this) {
			case LOCATORS:
				Path list = config.inputPath;
				// The absolute path makes getParent non-null for a bare file name; list entries
				// resolve against that folder.
				Path folder = list.toAbsolutePath().getParent();
				for (String line : Files.readAllLines(list, StandardCharsets.UTF_8)) {
					// Lines are trimmed, and blank lines are skipped.
					if (!line.trim().isEmpty()) {
						files.add(folder.resolve(line.trim()).toFile());
					}
				}
				break;
			case PTS:
				files.add(config.inputPath.toFile());
				break;
			case E57:
				// Without input files E57 gives an empty list.
				if (config.inputFiles != null) {
					for (PathEntry e : config.inputFiles) {
						files.add(e.getFile());
					}
				}
				break;
			}
			List<PathEntry> entries = new ArrayList<>(files.size());
			for (File f : files) {
				// One missing file fails the whole listing: the catch below logs it and returns an
				// empty list.
				if (!f.isFile()) {
					throw new IOException("No such point file: " + f);
				}
				int id = indexer.resolvePathId(f.getAbsolutePath());
				entries.add(new PathEntry(id, f, reader.count(f)));
			}
			return entries;
		} catch (IOException | RuntimeException e) {
			Log.log.error("Cannot list the point files: " + e.getMessage());
			Log.log.debug(Log.stackTrace(e));
			return new ArrayList<>();
		}
	}

	/** the box of all points of the files */
	public BoundingBox computeBounds(List<PathEntry> files, IndexConfig config) {
		BoundingBox box = new BoundingBox();
		try {
			for (PathEntry e : files) {
				reader.read(e.getFile(), config, p -> box.include(p.x, p.y, p.z));
			}
		} catch (IOException e) {
			Log.log.error("Cannot read the points for the bounds: " + e.getMessage());
			Log.log.debug(Log.stackTrace(e));
		}
		return box;
	}
}
