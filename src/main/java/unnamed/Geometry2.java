package unnamed;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.ClipRegion;
import geometry.Vector3;

// helpers on points, lines and angles in model space
public final class Geometry2 {

	// how far a path search reaches beside its span, as a share of the span
	public static double spanFactor = 1.5;

	private Geometry2() {
	}

	// the point at distance along the direction from the start (the direction is taken as it is, not normalised)
	public static ClipRegion offset(ClipRegion start, Vector3 direction, double distance) {
		return new ClipRegion(start.x + distance * direction.x, start.y + distance * direction.y,
				start.z + distance * direction.z);
	}

	public static double distanceSquared(double x1, double y1, double z1, double x2, double y2, double z2) {
		double dx = x1 - x2;
		double dy = y1 - y2;
		double dz = z1 - z2;
		return dx * dx + dy * dy + dz * dz;
	}

	public static double distance(double x1, double y1, double z1, double x2, double y2, double z2) {
		return Math.sqrt(distanceSquared(x1, y1, z1, x2, y2, z2));
	}

	public static double distanceBetween(double x1, double y1, double z1, double x2, double y2, double z2) {
		return distance(x1, y1, z1, x2, y2, z2);
	}

	public static double distance(Tuple3d a, Tuple3d b) {
		return distance(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	// the rotation that turns nothing
	public static Matrix3d identityRotation() {
		Matrix3d m = new Matrix3d();
		m.setIdentity();
		return m;
	}

	// the point of the line (origin, direction) nearest to the line (origin2, direction2); null when they are parallel
	public static ClipRegion intersectLine(ClipRegion origin, Vector3 direction, ClipRegion origin2, Vector3 direction2) {
		Vector3d w = new Vector3d();
		w.sub(origin, origin2);
		double a = direction.dot(direction);
		double b = direction.dot(direction2);
		double c = direction2.dot(direction2);
		double d = direction.dot(w);
		double e = direction2.dot(w);
		double denominator = a * c - b * b;
		if (Math.abs(denominator) < 1e-12 * Math.max(1.0, a * c)) {
			return null;
		}
		double t = (b * e - c * d) / denominator;
		return offset(origin, direction, t);
	}

	// the angle brought into -pi..pi
	public static double wrap(double angle) {
		double a = Math.IEEEremainder(angle, 2.0 * Math.PI);
		return a;
	}
}
