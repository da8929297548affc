package unnamed;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3d;

import geometry.ClipRegion;
import geometry.CustomScale;
import geometry.Normal3;
import geometry.Vector3;

// helpers on points, lines and angles in model space
public final class Geometry2 {

	// how far a path search reaches beside its span, as a share of the span
	public static double spanFactor = 1.5;

	private Geometry2() {
	}

	// the point at distance along the direction from the start (the direction is taken as it is, not normalised)
	public static ClipRegion offset(ClipRegion start, Vector3 direction, double distance) {
		// Moves distance times the direction's length. Example: direction (0, 2, 0) and distance 3
		// move 6 along y.
		return new ClipRegion(start.x + distance * direction.x, start.y + distance * direction.y,
				start.z + distance * direction.z);
	}

	// the point at distance along the direction from the start (a point of floats, a direction of doubles)
	public static ClipRegion offset(Tuple3f start, Tuple3d direction, double distance) {
		return new ClipRegion(start.x + distance * direction.x, start.y + distance * direction.y,
				start.z + distance * direction.z);
	}

	// the point at distance along the direction from the start (a point of doubles, a direction of floats)
	public static ClipRegion offset(Tuple3d start, Tuple3f direction, double distance) {
		return new ClipRegion(start.x + distance * direction.x, start.y + distance * direction.y,
				start.z + distance * direction.z);
	}

	public static double distanceSquared(Tuple3d a, Tuple3d b) {
		return distanceSquared(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	// the vector from a to b
	public static Vector3 difference(Tuple3f a, Tuple3f b) {
		return new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
	}

	// the length of the vector along the direction (the direction taken as it is)
	public static double projectDistance(Tuple3d vector, Tuple3f direction) {
		return vector.x * direction.x + vector.y * direction.y + vector.z * direction.z;
	}

	/**
	 * The points of two lines (each a point and a direction) nearest to each other: the one on the first line when
	 * onFirst, else the one on the second; null when the lines are parallel.
	 */
	public static CustomScale intersectLine(Tuple3f origin, Tuple3f direction, Tuple3f origin2, Tuple3f direction2,
			boolean onFirst) {
		if (origin == null || direction == null || origin2 == null || direction2 == null) {
			return null;
		}
		// The first point is always computed, so parallel lines return null without the second
		// call.
		ClipRegion first = intersectLine(new ClipRegion(origin), new Vector3(direction), new ClipRegion(origin2),
				new Vector3(direction2));
		if (onFirst || first == null) {
			return first == null ? null : new CustomScale(first);
		}
		// Roles swapped: the point of the second line nearest the first.
		ClipRegion second = intersectLine(new ClipRegion(origin2), new Vector3(direction2), new ClipRegion(origin),
				new Vector3(direction));
		return second == null ? null : new CustomScale(second);
	}

	// where the line (origin, direction) meets the plane through the point with the normal; null when parallel
	public static CustomScale intersectPlane(Tuple3f planePoint, Tuple3f normal, Tuple3f origin, Tuple3f direction) {
		if (planePoint == null || normal == null || origin == null || direction == null) {
			return null;
		}
		// Float components widened before multiplying, so the products are taken in double.
		double along = (double) normal.x * direction.x + (double) normal.y * direction.y + (double) normal.z * direction.z;
		// Also null for a line lying in the plane.
		if (Math.abs(along) < 1e-12) {
			return null;
		}
		// t = n.(P - O) / n.d. Example: plane y = 0, origin (0,2,0), direction (0,-1,0): along =
		// -1, t = 2, giving (0,0,0).
		double t = ((planePoint.x - origin.x) * (double) normal.x + (planePoint.y - origin.y) * (double) normal.y
				+ (planePoint.z - origin.z) * (double) normal.z) / along;
		return new CustomScale(origin.x + t * direction.x, origin.y + t * direction.y, origin.z + t * direction.z);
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
		// Relative test, floored at 1 so very short directions use an absolute 1e-12.
		if (Math.abs(denominator) < 1e-12 * Math.max(1.0, a * c)) {
			return null;
		}
		// Line parameter of the nearest point, with w = origin - origin2. Example: the x axis
		// against the line through (2,0,1) along y: w = (-2,0,-1), a = c = 1, b = e = 0, d = -2, t
		// = 2, giving (2,0,0).
		double t = (b * e - c * d) / denominator;
		return offset(origin, direction, t);
	}

	// the angle brought into -pi..pi
	public static double wrap(double angle) {
		// Round-half-even remainder. Example: 3pi/2 gives -pi/2. The ends stay as given: pi stays
		// pi and -pi stays -pi.
		double a = Math.IEEEremainder(angle, 2.0 * Math.PI);
		return a;
	}

	/**
	 * The shortest distance between two lines, each given by a point and a direction; the point of the first line
	 * nearest to the second goes into closest (for parallel lines: the foot of the second line's point on the first).
	 */
	public static double lineDistance(double px, double py, double pz, double ux, double uy, double uz, double qx,
			double qy, double qz, double vx, double vy, double vz, ClipRegion closest) {
		Vector3d u = new Vector3d(ux, uy, uz);
		Vector3d v = new Vector3d(vx, vy, vz);
		Vector3d w = new Vector3d(px - qx, py - qy, pz - qz);
		double a = u.dot(u);
		double b = u.dot(v);
		double c = v.dot(v);
		double d = u.dot(w);
		double e = v.dot(w);
		double denominator = a * c - b * b;
		double s;
		double t;
		// A zero-length direction makes the denominator 0, so it takes this branch too.
		if (denominator <= 1e-12 * a * c) {
			// parallel: the foot of q on the first line
			s = a == 0 ? 0 : -d / a;
			// The second line's point is q itself.
			t = 0;
		} else {
			// Example: p = 0, u = x, q = (2,0,1), v = y: s = 2, t = 0, closest (2,0,0), distance
			// 1.
			s = (b * e - c * d) / denominator;
			t = (a * e - b * d) / denominator;
		}
		double cx = px + s * ux;
		double cy = py + s * uy;
		double cz = pz + s * uz;
		if (closest != null) {
			closest.set(cx, cy, cz);
		}
		// The distance between the two chosen points, the first of them written to closest.
		return distance(cx, cy, cz, qx + t * vx, qy + t * vy, qz + t * vz);
	}

	// the direction scaled by the factor
	public static Normal3 scaled(Normal3 direction, float factor) {
		// Scales a copy; the given direction is untouched.
		Normal3 n = new Normal3(direction);
		n.scale(factor);
		return n;
	}

	// the unit direction from a to b (zero when they are the same)
	public static Normal3 getDirection(Tuple3f a, Tuple3f b) {
		// Unlike the Tuple3d overload, equal points give a zero vector here, not null.
		Normal3 n = new Normal3(b.x - a.x, b.y - a.y, b.z - a.z);
		if (n.length() > 0) {
			n.normalize();
		}
		return n;
	}

	// the point at distance along the direction from the start
	public static CustomScale pointAlong(Tuple3f start, Tuple3f direction, double distance) {
		return new CustomScale(start.x + direction.x * distance, start.y + direction.y * distance,
				start.z + direction.z * distance);
	}

	public static double distance(Tuple3f a, Tuple3d b) {
		return distance(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	// the vector from a to b
	public static Vector3 difference(Tuple3d a, Tuple3d b) {
		return new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
	}

	// the point halfway between a and b
	public static ClipRegion midpoint(Tuple3d a, Tuple3d b) {
		return new ClipRegion((a.x + b.x) / 2, (a.y + b.y) / 2, (a.z + b.z) / 2);
	}

	// the length of the segment from a to b
	public static double segmentLength(Tuple3d a, Tuple3d b) {
		return distance(a, b);
	}

	// the up direction of the model (y)
	public static Vector3 getUpVector() {
		return new Vector3(0, 1, 0);
	}

	// an angle (radians) as shown: in degrees from 0 to 360
	public static double displayAngle(double angle) {
		// % keeps the sign of the angle, so negatives are shifted up by 360. Example: -pi/2 gives
		// 270.
		double degrees = Math.toDegrees(angle) % 360.0;
		return degrees < 0 ? degrees + 360.0 : degrees;
	}

	// the rotation (radians, -pi..pi) of an image turned by the angle
	public static double rotationAngle(double angle) {
		return wrap(angle);
	}

	// the origin as a vector
	public static Vector3 createOrigin() {
		return new Vector3(0, 0, 0);
	}

	// the cross product a x b
	public static geometry.Normal3 cross(geometry.Normal3 a, geometry.Normal3 b) {
		geometry.Normal3 c = new geometry.Normal3();
		c.cross(a, b);
		return c;
	}

	// the middle of two points, in single precision
	public static geometry.CustomScale center(org.jogamp.vecmath.Tuple3f a, org.jogamp.vecmath.Tuple3f b) {
		// a.x + b.x is summed in float before the halving in double.
		return new geometry.CustomScale(0.5 * (a.x + b.x), 0.5 * (a.y + b.y), 0.5 * (a.z + b.z));
	}

	public static geometry.CustomScale center(Tuple3d a, Tuple3d b) {
		return new geometry.CustomScale(0.5 * (a.x + b.x), 0.5 * (a.y + b.y), 0.5 * (a.z + b.z));
	}

	// the direction from a to b, of length 1 (null when they are the same point)
	public static Normal3 getDirection(Tuple3d a, Tuple3d b) {
		geometry.Vector3 v = new geometry.Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
		// Null here, whereas the Tuple3f overload returns a zero vector.
		if (v.lengthSquared() == 0) {
			return null;
		}
		v.normalize();
		return new Normal3(v);
	}

	public static double distance(org.jogamp.vecmath.Tuple3f a, org.jogamp.vecmath.Tuple3f b) {
		return distance(a.x, a.y, a.z, b.x, b.y, b.z);
	}

	public static float dot(org.jogamp.vecmath.Tuple3f a, org.jogamp.vecmath.Tuple3f b) {
		// Float arithmetic throughout.
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	public static double dot(Tuple3d a, Tuple3d b) {
		return a.x * b.x + a.y * b.y + a.z * b.z;
	}

	// the distance of the point (x, y, z) to the segment from a to b
	public static double distanceToSegment(double x, double y, double z, float ax, float ay, float az, float bx,
			float by, float bz) {
		double ux = bx - ax, uy = by - ay, uz = bz - az;
		double length2 = ux * ux + uy * uy + uz * uz;
		// A zero-length segment measures from a.
		double t = length2 == 0 ? 0 : ((x - ax) * ux + (y - ay) * uy + (z - az) * uz) / length2;
		// Clamped, so points beyond an end measure to that end. Example: a = 0, b = (2,0,0), point
		// (3,1,0): t = 1.5 becomes 1, distance sqrt(2).
		t = Math.max(0, Math.min(1, t));
		return distance(x, y, z, ax + t * ux, ay + t * uy, az + t * uz);
	}

	// a cross b
	public static Vector3 cross(Vector3 a, Vector3 b) {
		Vector3 c = new Vector3();
		c.cross(a, b);
		return c;
	}

	// the point (x, y, z) moved by (dx, dy, dz)
	public static ClipRegion translate(double x, double y, double z, double dx, double dy, double dz) {
		return new ClipRegion(x + dx, y + dy, z + dz);
	}

	// a cross b (negated: b cross a)
	public static Vector3 cross(Tuple3f a, Tuple3d b, boolean negated) {
		Vector3 c = new Vector3();
		c.cross(new Vector3(a), new Vector3(b));
		if (negated) {
			// Negating a x b gives b x a.
			c.negate();
		}
		return c;
	}

	/**
	 * The foot of a point on the plane through the origin square to the normal (null without a normal); centre: the
	 * point the plane is fitted about, used when no origin is given.
	 */
	public static ClipRegion project(Vector3 normal, Tuple3d origin, Tuple3f point, Tuple3d centre) {
		if (normal == null || normal.lengthSquared() == 0) {
			return null;
		}
		// The origin wins over centre. With both null there is no plane.
		Tuple3d o = origin != null ? origin : centre;
		if (o == null) {
			return null;
		}
		Vector3 n = new Vector3(normal);
		// Normalises a copy, so any normal length works and the caller's vector is untouched.
		n.normalize();
		double d = (point.x - o.x) * n.x + (point.y - o.y) * n.y + (point.z - o.z) * n.z;
		// Example: normal (0,0,2), origin (0,0,1), point (3,4,5): d = 4, foot (3,4,1).
		return new ClipRegion(point.x - d * n.x, point.y - d * n.y, point.z - d * n.z);
	}
}
