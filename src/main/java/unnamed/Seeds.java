package unnamed;

// helpers on the point lists of outlines and regions
public final class Seeds {

	// how regions keep their values: 0 as floats, else as bytes of their range where they may
	private static int mode = 1;

	private Seeds() {
	}

	public static int mode() {
		return mode;
	}

	public static void setMode(int value) {
		mode = value;
	}

	// the normal of the plane of the first three points (ClipRegion or CustomScale), of length 1; null when they lie on a line
	public static geometry.Vector3 normalOf(java.util.List<?> points) {
		if (points == null || points.size() < 3) {
			return null;
		}
		double[][] p = new double[3][];
		for (int i = 0; i < 3; i++) {
			Object o = points.get(i);
			// A point is read as doubles or as floats by its type; anything else fails the cast.
			if (o instanceof org.jogamp.vecmath.Tuple3d t) {
				p[i] = new double[] { t.x, t.y, t.z };
			} else {
				org.jogamp.vecmath.Tuple3f t = (org.jogamp.vecmath.Tuple3f) o;
				p[i] = new double[] { t.x, t.y, t.z };
			}
		}
		// The edges p0 to p1 and p1 to p2; the cross product follows the points' order, so
		// reversed points give the flipped normal.
		geometry.Vector3 a = new geometry.Vector3(p[1][0] - p[0][0], p[1][1] - p[0][1], p[1][2] - p[0][2]);
		geometry.Vector3 b = new geometry.Vector3(p[2][0] - p[1][0], p[2][1] - p[1][1], p[2][2] - p[1][2]);
		geometry.Vector3 n = new geometry.Vector3();
		n.cross(a, b);
		// Only an exact zero counts; points almost on a line still give a normal.
		if (n.lengthSquared() == 0) {
			return null;
		}
		n.normalize();
		return n;
	}

	/**
	 * The outline turned the other way round (its normal flipped), starting at the point of the index given: p[start],
	 * p[start - 1], ... (new points).
	 */
	public static java.util.List<geometry.CustomScale> offset(java.util.List<geometry.CustomScale> points, int start) {
		java.util.List<geometry.CustomScale> result = new java.util.ArrayList<>();
		int n = points.size();
		for (int i = 0; i < n; i++) {
			// The double modulo keeps the index in 0..n-1 for any start, even a negative one: n =
			// 4 and start = 1 give 1, 0, 3, 2.
			result.add(new geometry.CustomScale(points.get(((start - i) % n + n) % n)));
		}
		return result;
	}

	// the points moved by the offset (new points)
	public static java.util.List<geometry.CustomScale> translate(java.util.List<geometry.CustomScale> points,
			org.jogamp.vecmath.Tuple3d offset) {
		java.util.List<geometry.CustomScale> moved = new java.util.ArrayList<>();
		for (geometry.CustomScale p : points) {
			moved.add(new geometry.CustomScale(p.x + offset.x, p.y + offset.y, p.z + offset.z));
		}
		return moved;
	}

	public static java.util.List<geometry.CustomScale> translate(java.util.List<geometry.CustomScale> points,
			org.jogamp.vecmath.Tuple3f offset) {
		// The float offset is widened to doubles so the other version does the work.
		return translate(points, new geometry.Vector3(offset));
	}

	/**
	 * A rectangle of four points stretched: the corner moved is moved by the offset, the corner fixed stays, and the two
	 * corners between move along their edges so that the shape stays a rectangle (new points).
	 */
	public static java.util.List<geometry.CustomScale> stretch(java.util.List<geometry.CustomScale> points, int fixed,
			int moved, org.jogamp.vecmath.Tuple3d offset) {
		java.util.List<geometry.CustomScale> result = new java.util.ArrayList<>();
		for (geometry.CustomScale p : points) {
			// Copies, so the caller's points stay as they were.
			result.add(new geometry.CustomScale(p));
		}
		int n = points.size();
		// The two neighbours of the moved corner, wrapping round: with 4 points and moved = 0 they
		// are 3 and 1.
		int before = (moved + n - 1) % n;
		int after = (moved + 1) % n;
		for (int side : new int[] { before, after }) {
			geometry.CustomScale from = points.get(fixed);
			geometry.CustomScale to = points.get(side);
			geometry.Vector3 edge = new geometry.Vector3(to.x - from.x, to.y - from.y, to.z - from.z);
			// A neighbour that is the fixed corner, or lies on it, stays where it is.
			if (side == fixed || edge.lengthSquared() == 0) {
				continue;
			}
			edge.normalize();
			// The offset projected on the edge: edge (1,0,0) and offset (2,3,0) move that corner
			// by 2 along x.
			double along = edge.x * offset.x + edge.y * offset.y + edge.z * offset.z;
			result.get(side).set((float) (to.x + along * edge.x), (float) (to.y + along * edge.y),
					(float) (to.z + along * edge.z));
		}
		// The moved corner gets the whole offset; its neighbours were worked out from the original
		// points, so this order does not matter.
		geometry.CustomScale m = result.get(moved);
		m.set((float) (m.x + offset.x), (float) (m.y + offset.y), (float) (m.z + offset.z));
		return result;
	}
}
