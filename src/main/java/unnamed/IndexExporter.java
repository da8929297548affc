package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes the head of an index file: its bounds (centre and half size of the root cube), samples per cube,
 * layout, point format, octree depth and the metadata, one "name value" a line. The stream is closed.
 */
public final class IndexExporter {

	private IndexExporter() {
	}

	public static void export(BoundingBox bounds, OutputStream stream, int samplesPerCube, Layout layout,
			IndexConfig config, PropertyMap2 metadata) throws IOException {
		// The writer is UTF-8 whatever the platform default, and closing it closes the caller's
		// stream as well.
		try (PrintWriter out = new PrintWriter(new OutputStreamWriter(stream, StandardCharsets.UTF_8))) {
			geometry.ClipRegion c = bounds.getCenter();
			out.println("center " + c.x + " " + c.y + " " + c.z);
			// The width of the box is halved, so a box 10 wide is written as "halfSize 5.0".
			out.println("halfSize " + bounds.getWidth() / 2);
			out.println("samplesPerCube " + samplesPerCube);
			out.println("layout " + layout);
			out.println("pointFormat " + config.pointFormat);
			out.println("maxDepth " + config.maxDepth);
			// The metadata lines follow the fixed keys in the map's entry order; a key with spaces
			// would make that line ambiguous to split.
			for (Map.Entry<String, Object> e : metadata.entrySet()) {
				out.println(e.getKey() + " " + e.getValue());
			}
			// PrintWriter never throws on write; checkError flushes and reports whether any write
			// failed.
			if (out.checkError()) {
				throw new IOException("Cannot write the index head");
			}
		}
	}
}
