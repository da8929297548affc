package unnamed;

import java.nio.ByteBuffer;
import java.util.List;

import geometry.CustomScale;

/**
 * A list of points written into a binary buffer: the number of points (an int) and then x, y and z of each (floats).
 */
public class PointListEncoder {

	private final List<CustomScale> points;
	private final boolean allowEmpty;

	public PointListEncoder(List<CustomScale> points, boolean allowEmpty) {
		this.points = points;
		this.allowEmpty = allowEmpty;
	}

	// whether the list can be written: it is there, has points (unless it may be empty) and all are finite
	public boolean isValid() {
		// A null list is never valid; an empty one is valid only when allowEmpty is set.
		if (points == null || (points.isEmpty() && !allowEmpty)) {
			return false;
		}
		for (CustomScale p : points) {
			// Any NaN or infinite coordinate makes the list unwritable.
			if (p == null || !Float.isFinite(p.x) || !Float.isFinite(p.y) || !Float.isFinite(p.z)) {
				return false;
			}
		}
		return true;
	}

	public static void write(ByteBuffer out, List<CustomScale> points) {
		// Call isValid first. This uses the buffer's own byte order and needs 4 + 12 × size bytes;
		// 3 points take 40.
		out.putInt(points.size());
		for (CustomScale p : points) {
			out.putFloat(p.x);
			out.putFloat(p.y);
			out.putFloat(p.z);
		}
	}
}
