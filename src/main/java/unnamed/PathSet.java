package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The source files of a point cloud, the root of the device they lie on and their total number of points.
 */
public class PathSet {

	public final List<PathEntry> files;
	public final Path root;
	public final long pointCount;

	public PathSet(List<PathEntry> files, Path root) {
		// Null gives an empty list; a given list is kept as it is, not copied.
		this.files = files == null ? new ArrayList<>() : files;
		this.root = root;
		long count = 0;
		for (PathEntry e : this.files) {
			// Unknown counts (negative) add nothing. Example: 100, -1 and 50 give 150.
			count += Math.max(0, e.getPointCount());
		}
		// Counted once here, so a later change to the list does not reach this total.
		this.pointCount = count;
	}
}
