package unnamed;

import java.nio.ByteBuffer;

import geometry.ClipRegion;

// a region over a plane (x, y) that holds values (heights of the points it was made from), answering statistics on them
public interface Region2 {

	// the frame the region lies in
	CameraFrame getDataBlock();

	BoundingBox getBounds();

	boolean isValid();

	boolean contains(double x, double y);

	double interpolate(double x, double y);

	boolean hasData();

	int getCount();

	float getValue(int level);

	float getAltValue(int level);

	float getLow(int level);

	float getHigh(int level);

	float getMid(int level);

	float getMin();

	float getMax();

	float getMean();

	float getDeviation();

	// whether the point lies in the region's box
	default boolean isInside(double x, double y) {
		BoundingBox box = getBounds();
		// Without a usable box no point is inside.
		if (!BoundingBox.isUsable(box)) {
			return false;
		}
		ClipRegion min = new ClipRegion();
		ClipRegion max = new ClipRegion();
		box.getBounds(min, max);
		// The edges count as inside.
		return x >= min.x && x <= max.x && y >= min.y && y <= max.y;
	}

	// the value at a point of the region: the mean of its values inside, NaN outside
	default double interpolateAt(double x, double y) {
		// NaN compares false with everything, so callers must test it with Double.isNaN.
		return isInside(x, y) ? getMean() : Double.NaN;
	}

	default boolean hasValues() {
		return getCount() > 0;
	}

	/**
	 * Reads the region's statistics from a buffer written as the count, then minimum, maximum and mean, and checks
	 * them against the region.
	 *
	 * @return whether the buffer held the region's statistics
	 */
	default boolean read(ByteBuffer buffer) {
		// 16 bytes is one int and three floats; with fewer nothing is read and the position does
		// not move.
		if (buffer == null || buffer.remaining() < 16) {
			return false;
		}
		int count = buffer.getInt();
		float min = buffer.getFloat();
		float max = buffer.getFloat();
		float mean = buffer.getFloat();
		// Count, minimum and maximum must match exactly; the mean may differ by 1e-6 of its size,
		// at least 1e-6: a mean of 1000 allows 0.001.
		return count == getCount() && min == getMin() && max == getMax() && Math.abs(mean - getMean()) <= 1e-6f * Math.max(1f, Math.abs(mean));
	}

	// the distance of a point of space to the region: to its box (infinite without one)
	default double distance(double x, double y, double z) {
		BoundingBox box = getBounds();
		// Without a valid box the region is farther than any finite distance.
		return BoundingBox.isValid(box) ? box.distanceTo(x, y, z) : Double.POSITIVE_INFINITY;
	}

	// whether the region's box meets the box
	default boolean intersects(BoundingBox other) {
		BoundingBox box = getBounds();
		// Both boxes must be valid to meet.
		return BoundingBox.isValid(box) && BoundingBox.isValid(other) && box.intersects(other);
	}
}
