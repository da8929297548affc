package unnamed;

import java.io.File;

/**
 * A source file of a point cloud: its id in the index's path list, and its number of points (-1 when not known).
 */
public class PathEntry {

	private final int id;
	private final File file;
	/**
	 * Negative when not known; PathSet counts such entries as zero points.
	 */
	private final long pointCount;

	public PathEntry(int id, File file, long pointCount) {
		this.id = id;
		this.file = file;
		this.pointCount = pointCount;
	}

	public int getId() {
		return id;
	}

	public File getFile() {
		return file;
	}

	public long getPointCount() {
		return pointCount;
	}

	@Override
	public String toString() {
		// The name alone, without the folder, so two files of the same name print alike.
		return file.getName();
	}
}
