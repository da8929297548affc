package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.function.Consumer;

/**
 * Reads the points of one kind of point file.
 */
public interface PointReader {

	/** the number of points the file says it holds, -1 when it does not say */
	long count(File file) throws IOException;

	/** hands each point of the file to the sink, y mirrored when the config says so; returns the points read */
	long read(File file, IndexConfig config, Consumer<IndexedPoint> sink) throws IOException;
}
