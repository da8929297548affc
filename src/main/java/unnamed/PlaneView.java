package unnamed;

import geometry.ClipRegion;
import geometry.Vector3;

/**
 * The plane through three points, seen as a shape: its distance to a point and whether it meets a box. It holds no
 * values, so as a region it is empty.
 */
public class PlaneView extends RegionView {

	private final ClipRegion origin;
	private final Vector3 normal;

	public PlaneView(double ax, double ay, double az, double bx, double by, double bz, double cx, double cy, double cz) {
		super(java.util.List.of(), false);
		origin = new ClipRegion(ax, ay, az);
		Vector3 u = new Vector3(bx - ax, by - ay, bz - az);
		// v runs from b to c, not from a to c; u × v is still the same normal.
		Vector3 v = new Vector3(cx - bx, cy - by, cz - bz);
		Vector3 n = new Vector3();
		n.cross(u, v);
		// Points on a line give a zero cross product, which is left as it is so that isValid sees
		// length 0.
		if (n.lengthSquared() > 0) {
			n.normalize();
		}
		normal = n;
	}

	// a plane made of three points on a line has no normal
	@Override
	public boolean isValid() {
		return normal.lengthSquared() > 0;
	}

	// the distance of the point from the plane
	@Override
	public double distance(double x, double y, double z) {
		// This is absolute, unlike Plane.elevation: which side the point is on is lost.
		return Math.abs((x - origin.x) * normal.x + (y - origin.y) * normal.y + (z - origin.z) * normal.z);
	}

	// whether the plane passes through the box: its corners lie on both sides (or on it)
	@Override
	public boolean intersects(BoundingBox box) {
		if (!BoundingBox.isValid(box)) {
			return false;
		}
		ClipRegion min = box.getMin();
		ClipRegion max = box.getMax();
		boolean below = false;
		boolean above = false;
		// Bits 0, 1 and 2 of i choose min or max for x, y and z: the eight corners.
		for (int i = 0; i < 8; i++) {
			double x = (i & 1) == 0 ? min.x : max.x;
			double y = (i & 2) == 0 ? min.y : max.y;
			double z = (i & 4) == 0 ? min.z : max.z;
			double d = (x - origin.x) * normal.x + (y - origin.y) * normal.y + (z - origin.z) * normal.z;
			// With <= and >=, a corner on the plane counts as both sides, so a box that only
			// touches the plane is met. With a zero normal every d is 0, so any valid box is met.
			below |= d <= 0;
			above |= d >= 0;
		}
		return below && above;
	}
}
