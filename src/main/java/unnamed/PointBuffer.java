package unnamed;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Map;
import java.util.function.Consumer;

/**
 * A batch of points read from one source file, each with the octree node it goes to (none when the point filter
 * left it out). {@code finished}: the last batch of its file; {@code compressed}: the file was read thinned (every
 * n-th point).
 */
public class PointBuffer {

	public volatile String name;
	private final ByteBuffer data;
	private final int capacity;
	private final SourceFile[] nodes;
	private int count;
	private int pointSize;
	private int leftOutBytes;
	public volatile boolean finished;
	public volatile boolean compressed;

	public PointBuffer(String name, ByteBuffer data, int capacity) {
		this.name = name;
		// order() changes the given buffer itself, so the caller's buffer becomes little-endian.
		this.data = data.order(ByteOrder.LITTLE_ENDIAN);
		this.capacity = capacity;
		// There is one node slot per point; data must hold capacity times the point size in bytes.
		this.nodes = new SourceFile[capacity];
	}

	public void reset() {
		count = 0;
		leftOutBytes = 0;
		finished = false;
		compressed = false;
		// The data bytes stay, but are overwritten from point 0 on.
		name = "";
	}

	public boolean isFull() {
		return count >= capacity;
	}

	public int getCount() {
		return count;
	}

	/** adds a point going to the node; a null node means the point is left out */
	void add(IndexedPoint p, SourceFile node, PointFormat format, double cx, double cy, double cz) {
		// All points of a batch must share one format: the offsets use the last point size.
		pointSize = format.getPointSize();
		// Callers must check isFull first; adding past capacity overruns nodes.
		format.put(data, count, p, cx, cy, cz);
		nodes[count] = node;
		if (node == null) {
			leftOutBytes += pointSize;
		}
		count++;
	}

	/** bytes of the points in the buffer */
	public int getSize() {
		return count * pointSize;
	}

	/** bytes of the points left out */
	public int getLoadedCount() {
		return leftOutBytes;
	}

	/** copies each point to its node's entry; returns the bytes copied */
	public int copyTo(Map<SourceFile, BufferEntry> entries, byte[] temp) {
		int copied = 0;
		for (int i = 0; i < count; i++) {
			SourceFile node = nodes[i];
			if (node == null) {
				continue;
			}
			// This get is absolute, so the buffer's position is not moved and the copy can be
			// repeated.
			data.get(i * pointSize, temp, 0, pointSize);
			// An entry is made on first use, one per node, and filled in point order.
			entries.computeIfAbsent(node, BufferEntry::new).append(temp, 0, pointSize);
			node.addPoints(1);
			copied += pointSize;
		}
		return copied;
	}

	/** appends the entry's bytes to the node's own file and empties the entry; written hears the bytes written */
	public static void flush(SourceFile source, Consumer<Long> written, BufferEntry entry) throws IOException {
		// Parent folders are made first; the append mode (true) keeps the bytes of earlier
		// flushes.
		Files.createDirectories(source.getSrcFile().getAbsoluteFile().getParentFile().toPath());
		// The size is read before clear() empties the entry.
		long size = entry.getSize();
		try (OutputStream out = new BufferedOutputStream(new FileOutputStream(source.getSrcFile(), true))) {
			entry.writeTo(out);
		}
		// The entry is cleared only after a successful write; on IOException its bytes stay and
		// written is not called.
		entry.clear();
		if (written != null) {
			written.accept(size);
		}
	}
}
