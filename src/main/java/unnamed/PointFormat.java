package unnamed;

import java.nio.ByteBuffer;

/**
 * How a point is stored in buffers and index files (little-endian): x, y, z as floats relative to the index's
 * centre, then (XYZ_RGBI) red, green, blue and intensity as bytes.
 */
public enum PointFormat {
	/**
	 * Sizes must match put: 3 × 4 bytes of floats, plus 4 colour bytes for XYZ_RGBI.
	 */
	XYZ(12),
	XYZ_RGBI(16);

	private final int pointSize;

	PointFormat(int pointSize) {
		this.pointSize = pointSize;
	}

	public int getPointSize() {
		return pointSize;
	}

	public OutputType getOutputType() {
		return OutputType.POINTS;
	}

	/** writes the point at the buffer's index (in points) */
	void put(ByteBuffer buf, int index, IndexedPoint p, double cx, double cy, double cz) {
		int at = index * pointSize;
		// Offsets from the centre keep float precision for large coordinates.
		buf.putFloat(at, (float) (p.x - cx));
		buf.putFloat(at + 4, (float) (p.y - cy));
		buf.putFloat(at + 8, (float) (p.z - cz));
		if (this == XYZ_RGBI) {
			// The casts keep the low byte: 255 is stored as -1 and must be read back with & 0xFF.
			buf.put(at + 12, (byte) p.red);
			buf.put(at + 13, (byte) p.green);
			buf.put(at + 14, (byte) p.blue);
			buf.put(at + 15, (byte) p.intensity);
		}
	}
}
