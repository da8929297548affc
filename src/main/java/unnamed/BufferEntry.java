/*
 * Collects the bytes of points for one octree node in memory until they are written out. Entries
 * order by size, so a sorted collection puts the fullest buffers first.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * The point bytes gathered for one octree node and not yet written. Entries sort largest first.
 */
public class BufferEntry implements Comparable<BufferEntry> {

	private final SourceFile source;
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public BufferEntry(SourceFile source) {
		this.source = source;
	}

	public SourceFile getSource() {
		return source;
	}

	public int getSize() {
		return bytes.size();
	}

	void append(byte[] data, int offset, int length) {
		bytes.write(data, offset, length);
	}

	void clear() {
		bytes.reset();
	}

	public void writeTo(OutputStream out) throws IOException {
		bytes.writeTo(out);
	}

	@Override
	public int compareTo(BufferEntry other) {
		// The operands are swapped, which reverses the natural order: with sizes 10 and 4,
		// Integer.compare(4, 10) is negative, so the 10-byte entry sorts before the 4-byte one.
		return Integer.compare(other.getSize(), getSize());
	}
}
