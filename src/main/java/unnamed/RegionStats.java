package unnamed;

import java.awt.Polygon;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.ClipRegion;

/**
 * Statistics of the heights (z) of a set of points, held as values (floats, or bytes 0 to 255 of the range in compact
 * form) cut into levels. The offsets give {first value, end, values a level, 0}.
 */
public final class RegionStats {

	// the keys of what parse gives
	public static final String FRAME = "frame";
	public static final String BOUNDS = "bounds";
	public static final String OFFSETS = "offsets";
	public static final String BYTES = "bytes";
	public static final String VALUES = "values";
	public static final String POLYGON = "polygon";

	// the number of levels the values are cut into
	public static final int LEVELS = 4;

	private RegionStats() {
	}

	/**
	 * Makes the region data of points: the frame at their centre, their box, their heights and their outline (x and y
	 * in ten-thousandths).
	 *
	 * @param compact also gives the heights as bytes of their range
	 * @param initialize sorts the heights (levels then run from low to high)
	 * @return the data, or null for less than three points
	 */
	public static Map<String, Object> parse(List<?> items, boolean compact, boolean initialize) {
		// Any item that is not a Tuple3f, Tuple3d or PointSample also gives null.
		if (items == null || items.size() < 3) {
			return null;
		}
		int n = items.size();
		float[] values = new float[n];
		BoundingBox bounds = new BoundingBox();
		Polygon polygon = new Polygon();
		double cx = 0, cy = 0, cz = 0;
		for (int i = 0; i < n; i++) {
			double[] p = coordinates(items.get(i));
			if (p == null) {
				return null;
			}
			bounds.include(p[0], p[1], p[2]);
			// The outline keeps x and y to four decimals as ints: 1.23456 becomes 12346.
			// Coordinates must stay within about ±214748 to fit an int.
			polygon.addPoint((int) Math.round(10000 * p[0]), (int) Math.round(10000 * p[1]));
			values[i] = (float) p[2];
			cx += p[0];
			cy += p[1];
			cz += p[2];
		}
		if (initialize) {
			// Only the heights are sorted, so values[i] no longer belongs to point i of the
			// outline.
			java.util.Arrays.sort(values);
		}
		CameraFrame frame = new CameraFrame();
		// The frame's origin is the mean of the points.
		frame.setOrigin(new ClipRegion(cx / n, cy / n, cz / n));
		Map<String, Object> map = new HashMap<>();
		map.put(FRAME, frame);
		map.put(BOUNDS, bounds);
		// With n = 10 the offsets are {0, 10, 2, 0} and the levels are [0,2), [2,4), [4,6),
		// [6,10); with n = 3 a level holds at least 1 value, so the last level is empty.
		map.put(OFFSETS, new int[] { 0, n, Math.max(1, n / LEVELS), 0 });
		map.put(VALUES, values);
		map.put(POLYGON, polygon);
		if (compact) {
			map.put(BYTES, toBytes(values));
		}
		return map;
	}

	private static double[] coordinates(Object o) {
		if (o instanceof Tuple3f t) {
			return new double[] { t.x, t.y, t.z };
		}
		if (o instanceof Tuple3d t) {
			return new double[] { t.x, t.y, t.z };
		}
		if (o instanceof PointSample s) {
			return new double[] { s.getX(), s.getY(), s.getZ() };
		}
		return null;
	}

	// the values as bytes of their range (0 the lowest, 255 the highest)
	public static byte[] toBytes(float[] values) {
		float min = Float.POSITIVE_INFINITY;
		float max = Float.NEGATIVE_INFINITY;
		for (float v : values) {
			min = Math.min(min, v);
			max = Math.max(max, v);
		}
		byte[] bytes = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			// Values 2, 4, 6 give 0, 128, 255; equal values all give 0, and an empty array gives
			// an empty array.
			bytes[i] = (byte) (max > min ? Math.round(255 * (values[i] - min) / (max - min)) : 0);
		}
		return bytes;
	}

	/**
	 * Compact values are in byte units 0 to 255 of the range, not heights, and so are statistics
	 * taken on them. Without compact the values must be a float[].
	 */
	private static float at(Object values, int i, boolean compact) {
		if (compact && values instanceof byte[] b) {
			// The mask reads the byte as 0 to 255; 255 is stored as -1.
			return b[i] & 0xff;
		}
		return ((float[]) values)[i];
	}

	private static int length(Object values) {
		return values instanceof byte[] b ? b.length : ((float[]) values).length;
	}

	public static int count(Object values, boolean compact) {
		// Null values count as none.
		return values == null ? 0 : length(values);
	}

	// the first and end index of a level
	private static int[] level(int level, Object values, int[] offsets) {
		int start = offsets[0] + level * offsets[2];
		int end = Math.min(offsets[1], start + offsets[2]);
		// The last level runs to the end and takes the remainder.
		if (level == LEVELS - 1) {
			end = offsets[1];
		}
		// The indices are clipped to the array.
		return new int[] { Math.max(0, start), Math.min(end, length(values)) };
	}

	// the mean of a level (inside the outline when one is given; all values are)
	public static float value(int level, Object values, int[] offsets, boolean compact, Polygon polygon) {
		int[] r = level(level, values, offsets);
		// An empty level gives 0.
		return mean(values, r[0], r[1], compact);
	}

	// the median of a level
	public static float altValue(int level, Object values, int[] offsets, boolean compact, Polygon polygon) {
		int[] r = level(level, values, offsets);
		if (r[1] <= r[0]) {
			return 0f;
		}
		float[] sorted = new float[r[1] - r[0]];
		for (int i = r[0]; i < r[1]; i++) {
			sorted[i - r[0]] = at(values, i, compact);
		}
		java.util.Arrays.sort(sorted);
		int m = sorted.length / 2;
		// An even count takes the mean of the two middle values: {1, 3, 5, 7} gives 4.
		return sorted.length % 2 == 1 ? sorted[m] : (sorted[m - 1] + sorted[m]) / 2f;
	}

	public static float low(int level, Object values, int[] offsets, boolean compact) {
		int[] r = level(level, values, offsets);
		return min(values, r[0], r[1], compact);
	}

	public static float high(int level, Object values, int[] offsets, boolean compact) {
		int[] r = level(level, values, offsets);
		return max(values, r[0], r[1], compact);
	}

	public static float mid(int level, Object values, int[] offsets, boolean compact) {
		// Halfway between the lowest and highest: 2 and 6 give 4.
		return (low(level, values, offsets, compact) + high(level, values, offsets, compact)) / 2f;
	}

	public static float min(Object values, int[] offsets, boolean compact) {
		// These take all values from the first to the end, clipped to the array.
		return min(values, offsets[0], Math.min(offsets[1], length(values)), compact);
	}

	public static float max(Object values, int[] offsets, boolean compact) {
		return max(values, offsets[0], Math.min(offsets[1], length(values)), compact);
	}

	public static float mean(Object values, int[] offsets, boolean compact) {
		return mean(values, offsets[0], Math.min(offsets[1], length(values)), compact);
	}

	// the standard deviation of the values
	public static float deviation(Object values, int[] offsets, boolean compact) {
		int start = offsets[0];
		int end = Math.min(offsets[1], length(values));
		if (end <= start) {
			return 0f;
		}
		double m = mean(values, start, end, compact);
		double sum = 0;
		for (int i = start; i < end; i++) {
			double d = at(values, i, compact) - m;
			sum += d * d;
		}
		// The population deviation, divided by the count: {2, 4, 4, 4, 5, 5, 7, 9} has mean 5 and
		// deviation 2.
		return (float) Math.sqrt(sum / (end - start));
	}

	private static float min(Object values, int start, int end, boolean compact) {
		// An empty range gives 0, not an infinity.
		float m = end > start ? Float.POSITIVE_INFINITY : 0f;
		for (int i = start; i < end; i++) {
			m = Math.min(m, at(values, i, compact));
		}
		return m;
	}

	private static float max(Object values, int start, int end, boolean compact) {
		float m = end > start ? Float.NEGATIVE_INFINITY : 0f;
		for (int i = start; i < end; i++) {
			m = Math.max(m, at(values, i, compact));
		}
		return m;
	}

	private static float mean(Object values, int start, int end, boolean compact) {
		if (end <= start) {
			return 0f;
		}
		// The sum is in double to lose less over many values.
		double sum = 0;
		for (int i = start; i < end; i++) {
			sum += at(values, i, compact);
		}
		return (float) (sum / (end - start));
	}
}
