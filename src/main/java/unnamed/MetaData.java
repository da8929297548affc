package unnamed;

import java.util.List;

import geometry.ClipRegion;

// a box of the world that a selection covers: which lines and segments pass through it
public class MetaData {

	private final ClipRegion min;
	private final ClipRegion max;

	public MetaData(BoundingBox box) {
		this.min = box.getMin();
		this.max = box.getMax();
	}

	// whether a line through the points (back to the first when closed) passes through the box
	public boolean intersectsPolyline(List<ClipRegion> points, boolean closed) {
		if (points == null || points.isEmpty()) {
			return false;
		}
		int n = points.size();
		if (n == 1) {
			// A single point is tested as a zero-length segment, which means asking whether it
			// lies inside the box.
			return intersectsSegment(points.get(0), points.get(0));
		}
		// When the line is closed, the extra segment runs from the last point back to the first
		// through the modulo.
		int segments = closed ? n : n - 1;
		for (int i = 0; i < segments; i++) {
			if (intersectsSegment(points.get(i), points.get((i + 1) % n))) {
				return true;
			}
		}
		return false;
	}

	// whether the segment from a to b passes through the box (the slabs of the three axes cut in turn)
	public boolean intersectsSegment(ClipRegion a, ClipRegion b) {
		double[] from = { a.x, a.y, a.z };
		double[] to = { b.x, b.y, b.z };
		double[] lo = { min.x, min.y, min.z };
		double[] hi = { max.x, max.y, max.z };
		// t0 and t1 bound the part of the segment (0 to 1) inside every slab cut so far. Clamping
		// to [0, 1] tests the segment, not the whole line.
		double t0 = 0;
		double t1 = 1;
		for (int k = 0; k < 3; k++) {
			double d = to[k] - from[k];
			// A segment parallel to this axis hits the box only if it already lies between the
			// slab's faces. This also avoids dividing by zero.
			if (d == 0) {
				if (from[k] < lo[k] || from[k] > hi[k]) {
					return false;
				}
				continue;
			}
			double ta = (lo[k] - from[k]) / d;
			double tb = (hi[k] - from[k]) / d;
			// From x = −1 to 3 against a box of 0 to 1: d = 4, ta = 0.25, tb = 0.5, so t0 = 0.25
			// and t1 = 0.5. Touching the box's surface, where t0 equals t1, counts as a hit.
			t0 = Math.max(t0, Math.min(ta, tb));
			t1 = Math.min(t1, Math.max(ta, tb));
			if (t0 > t1) {
				return false;
			}
		}
		return true;
	}
}
