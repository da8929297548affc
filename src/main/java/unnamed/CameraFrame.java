package unnamed;

import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Vector3;

// a right-handed frame in model space: an origin and a rotation whose third column is the frame's axis
public class CameraFrame {

	private final Point3d origin = new Point3d();
	private final Matrix3d rotation = new Matrix3d();
	/**
	 * setOrigin always sets this; the rotation setters set it only when notify is true, and
	 * nothing in this class clears it.
	 */
	private boolean modified;

	public CameraFrame() {
		// A new frame is the world frame: origin (0, 0, 0), axes along x, y and z.
		rotation.setIdentity();
	}

	public void setOrigin(Tuple3d origin) {
		this.origin.set(origin);
		modified = true;
	}

	public geometry.ClipRegion getOrigin() {
		return new geometry.ClipRegion(origin);
	}

	public void setOrigin(org.jogamp.vecmath.Tuple3f origin) {
		setOrigin(new Point3d(origin.x, origin.y, origin.z));
	}

	// a copy of the frame
	public CameraFrame(CameraFrame other) {
		// The copy starts unmodified, whatever the state of the other frame.
		origin.set(other.origin);
		rotation.set(other.rotation);
		fovH = other.fovH;
		fovV = other.fovV;
	}

	// the rotation; notify tells the frame is changed by it
	public void setRotation(Matrix3d rotation, boolean notify) {
		this.rotation.set(rotation);
		modified |= notify;
	}

	public Matrix3d getRotation() {
		// A copy, so callers cannot turn the frame without going through a setter.
		return new Matrix3d(rotation);
	}

	// turns the frame so that its axis (z) runs along the direction; x and y are chosen square to it
	public void setAxis(Vector3 axis, boolean notify) {
		Vector3d z = new Vector3d(axis);
		z.normalize();
		// The helper must not lie along z, or the cross product vanishes; an axis like (1, 0, 0)
		// takes (0, 1, 0).
		Vector3d helper = Math.abs(z.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
		Vector3d x = new Vector3d();
		// With z = (0, 0, 1) and helper (1, 0, 0): x = (0, -1, 0), y = z × x = (1, 0, 0), and x ×
		// y gives back z.
		x.cross(helper, z);
		x.normalize();
		Vector3d y = new Vector3d();
		// z and x are unit length and square to each other, so y needs no normalizing.
		y.cross(z, x);
		rotation.setColumn(0, x);
		rotation.setColumn(1, y);
		rotation.setColumn(2, z);
		modified |= notify;
	}

	public Vector3d getAxis(int column) {
		Vector3d v = new Vector3d();
		rotation.getColumn(column, v);
		return v;
	}

	public boolean isModified() {
		return modified;
	}

	// the point the frame looks at: its origin
	public void setTarget(Tuple3d target) {
		setOrigin(target);
	}

	/**
	 * Turns the frame so that its x axis runs along the direction and its y axis is the up direction made square to
	 * it; the z axis (the way the frame looks from) is x cross y.
	 *
	 * @param flip turns the frame half round its up axis (x and z reversed)
	 */
	public void orient(Vector3 direction, Vector3 up, boolean flip, boolean notify) {
		Vector3d x = new Vector3d(direction);
		x.normalize();
		// Only x is negated here; y is made afterwards, and z = x × y reverses with x.
		if (flip) {
			x.negate();
		}
		Vector3d y = new Vector3d(up);
		// Takes the part along x out of up, e.g. x (1, 0, 0) and up (1, 1, 0) give y (0, 1, 0); up
		// must not run along the direction, or y becomes zero.
		Vector3d along = new Vector3d(x);
		along.scale(y.dot(x));
		y.sub(along);
		y.normalize();
		Vector3d z = new Vector3d();
		z.cross(x, y);
		rotation.setColumn(0, x);
		rotation.setColumn(1, y);
		rotation.setColumn(2, z);
		modified |= notify;
	}

	// the place of a point across the frame: along its x axis from the origin
	public double projectX(Tuple3d p) {
		return dot(p, 0);
	}

	// the place of a point up the frame: along its y axis from the origin
	public double projectY(Tuple3d p) {
		return dot(p, 1);
	}

	private double dot(Tuple3d p, int column) {
		Vector3d axis = getAxis(column);
		return (p.x - origin.x) * axis.x + (p.y - origin.y) * axis.y + (p.z - origin.z) * axis.z;
	}

	// the field of view across (x) and up (y), in radians
	private double fovH = Math.PI / 2;
	/**
	 * The fields of view default to 90° each, where tan(fov / 2) = 1.
	 */
	private double fovV = Math.PI / 2;

	/**
	 * The field of view across and up the frame.
	 *
	 * @param degrees the angles are given in degrees (else radians)
	 */
	public void setFieldOfView(double horizontal, double vertical, boolean degrees, boolean notify) {
		fovH = degrees ? Math.toRadians(horizontal) : horizontal;
		fovV = degrees ? Math.toRadians(vertical) : vertical;
		modified |= notify;
	}

	/**
	 * The world point seen at a place of the view, at a distance along the frame's axis: x and y from the view's
	 * centre in parts of its width and height (-0.5 to 0.5 from edge to edge).
	 */
	public geometry.Point32 toWorld(double x, double y, double distance) {
		// With 90° across, x = 0.5 and distance 10, the local x is 2 × 0.5 × 1 × 10 = 10; the
		// point lies at +distance along z.
		geometry.Point32 p = new geometry.Point32(2.0 * x * Math.tan(fovH / 2) * distance,
				2.0 * y * Math.tan(fovV / 2) * distance, distance);
		rotation.transform(p);
		p.add(origin);
		return p;
	}

	// the origin as a point in single precision
	public geometry.Point3 getCenter() {
		return new geometry.Point3(origin);
	}

	// the frame's axis (z): the way it looks from
	public geometry.Normal3 getNormal() {
		return new geometry.Normal3(getAxis(2));
	}

	// the up direction of the frame (y)
	public Vector3 getUpVector() {
		return new Vector3(getAxis(1));
	}

	public Vector3 getUp() {
		return getUpVector();
	}

	// the direction across the frame (x)
	public Vector3 getRight() {
		return new Vector3(getAxis(0));
	}

	// the way the frame looks: against its axis
	public Vector3 getForward() {
		Vector3 f = new Vector3(getAxis(2));
		f.negate();
		return f;
	}

	// the frame as a placement: its rotation and its origin
	public geometry.Matrix3 getTransform() {
		geometry.Matrix3 m = new geometry.Matrix3();
		m.set(rotation, new Vector3d(origin), 1.0);
		return m;
	}

	/**
	 * Turns the frame so that x runs along right and the frame looks along front (its axis z against front); y is z
	 * cross x. flip: the frame turns half round its up axis.
	 */
	public void setAxes(Vector3 right, Vector3 front, boolean flip, boolean notify) {
		Vector3d x = new Vector3d(right);
		x.normalize();
		Vector3d z = new Vector3d(front);
		// z runs against front, so getForward gives back front. Flipping negates x and z, which
		// leaves y = z × x as it was.
		z.negate();
		z.normalize();
		if (flip) {
			x.negate();
			z.negate();
		}
		Vector3d y = new Vector3d();
		// Nothing makes right square to front; only then are the three columns orthonormal.
		y.cross(z, x);
		y.normalize();
		rotation.setColumn(0, x);
		rotation.setColumn(1, y);
		rotation.setColumn(2, z);
		modified |= notify;
	}

	// ---- the frame as a coordinate system: points and directions between it and the world ----

	// turns the frame so that x runs along the direction and y along the up direction (made square to x)
	public void orient(org.jogamp.vecmath.Tuple3f direction, org.jogamp.vecmath.Tuple3f up, boolean flip, boolean notify) {
		orient(new Vector3(direction), new Vector3(up), flip, notify);
	}

	// the world point of the frame's point (x, y, z)
	public geometry.ClipRegion transform(double x, double y, double z) {
		geometry.ClipRegion p = new geometry.ClipRegion(x, y, z);
		rotation.transform(p);
		p.add(origin);
		return p;
	}

	// the frame's point of a world point
	public geometry.ClipRegion toLocal(geometry.ClipRegion world) {
		return new geometry.ClipRegion(localX(world.x, world.y, world.z), localY(world.x, world.y, world.z),
				localZ(world.x, world.y, world.z));
	}

	public geometry.CustomScale toLocal(geometry.CustomScale world) {
		return new geometry.CustomScale(localX(world.x, world.y, world.z), localY(world.x, world.y, world.z),
				localZ(world.x, world.y, world.z));
	}

	// the world direction of the frame's direction (x, y, z)
	public Vector3 toWorldVector(double x, double y, double z) {
		Vector3 v = new Vector3(x, y, z);
		rotation.transform(v);
		return v;
	}

	// the frame's direction of a world direction
	public Vector3 toLocalVector(double x, double y, double z) {
		Vector3 v = new Vector3(x, y, z);
		Matrix3d inverse = new Matrix3d();
		// The transpose is the inverse only while the rotation stays orthonormal.
		inverse.transpose(rotation);
		inverse.transform(v);
		return v;
	}

	// the coordinates of a world point in the frame
	public double localX(double x, double y, double z) {
		return dot(new Point3d(x, y, z), 0);
	}

	public double localY(double x, double y, double z) {
		return dot(new Point3d(x, y, z), 1);
	}

	// the signed distance of a world point from the frame's plane (x, y)
	public double localZ(double x, double y, double z) {
		return dot(new Point3d(x, y, z), 2);
	}

	// the axes of the frame
	public geometry.Normal3 xAxis() {
		return new geometry.Normal3(getAxis(0));
	}

	public geometry.Normal3 yAxis() {
		return new geometry.Normal3(getAxis(1));
	}

	public geometry.Normal3 zAxis() {
		return new geometry.Normal3(getAxis(2));
	}

	// the normal of the frame's plane (z) in double precision
	public Vector3 normalVector() {
		return new Vector3(getAxis(2));
	}

	// the origin in single precision
	public geometry.CustomScale getPosition() {
		return new geometry.CustomScale(origin);
	}

	// the length of a world direction across the frame's plane
	public double measure(double x, double y, double z) {
		Vector3 v = toLocalVector(x, y, z);
		// The part along the frame's z is dropped, e.g. (3, 4, 5) in the world frame measures 5.
		return Math.hypot(v.x, v.y);
	}

	/**
	 * The four corners of a width by height rectangle of the frame's plane, centred on the frame's point (x, y, z):
	 * counter-clockwise from the corner at -x, -y.
	 */
	public java.util.List<geometry.CustomScale> cornerPoints(double x, double y, double z, double width, double height) {
		java.util.List<geometry.CustomScale> corners = new java.util.ArrayList<>();
		// Corner order (-,-), (+,-), (+,+), (-,+) runs counter-clockwise seen from +z.
		double[][] signs = { { -1, -1 }, { 1, -1 }, { 1, 1 }, { -1, 1 } };
		for (double[] s : signs) {
			corners.add(new geometry.CustomScale(transform(x + 0.5 * s[0] * width, y + 0.5 * s[1] * height, z)));
		}
		return corners;
	}

	// turns the frame into its inverse: the world seen from the frame
	public void invert() {
		// The inverse of rotation R at origin o is R^T at -R^T o, e.g. the world frame moved to
		// (1, 0, 0) inverts to origin (-1, 0, 0).
		Matrix3d inverse = new Matrix3d();
		inverse.transpose(rotation);
		Point3d o = new Point3d(origin);
		inverse.transform(o);
		o.negate();
		rotation.set(inverse);
		origin.set(o);
		modified = true;
	}

	// whether the frames' normals are parallel within the angle (radians) and their planes lie within the distance
	public boolean isAligned(CameraFrame other, double angle, double distance) {
		if (other == null) {
			return false;
		}
		Vector3d a = getAxis(2);
		Vector3d b = other.getAxis(2);
		// The absolute value counts opposite normals as parallel; angle 0.1 rad needs |dot| ≥ cos
		// 0.1 ≈ 0.995.
		if (Math.abs(a.dot(b)) < Math.cos(angle)) {
			return false;
		}
		// Only the other frame's origin is measured, against this frame's plane.
		return Math.abs(localZ(other.origin.x, other.origin.y, other.origin.z)) <= distance;
	}

	// the origin and the three axes as twelve values, and the frame made from them
	public double[] toArray() {
		// Layout: [0..2] origin, [3..5] x axis, [6..8] y axis, [9..11] z axis.
		double[] values = new double[12];
		values[0] = origin.x;
		values[1] = origin.y;
		values[2] = origin.z;
		for (int c = 0; c < 3; c++) {
			Vector3d axis = getAxis(c);
			values[3 + 3 * c] = axis.x;
			values[4 + 3 * c] = axis.y;
			values[5 + 3 * c] = axis.z;
		}
		return values;
	}

	/**
	 * Needs at least twelve values; the frame starts unmodified, with the default fields of view.
	 */
	public static CameraFrame fromArray(double[] values) {
		CameraFrame frame = new CameraFrame();
		frame.origin.set(values[0], values[1], values[2]);
		for (int c = 0; c < 3; c++) {
			frame.rotation.setColumn(c, new Vector3d(values[3 + 3 * c], values[4 + 3 * c], values[5 + 3 * c]));
		}
		return frame;
	}

	/**
	 * Where the ray meets the rectangle of the frame's x-y plane centred on its origin, width along x and height along
	 * y; when not precise, anywhere on the plane. The hit's direction is the frame's z axis. Null when it misses.
	 */
	public Hit castRay(geometry.ClipRegion start, Vector3 direction, boolean precise, double width, float height) {
		Vector3d z = getAxis(2);
		double along = z.x * direction.x + z.y * direction.y + z.z * direction.z;
		// The negated test also returns null when along is NaN; zero means the ray runs parallel
		// to the plane.
		if (!(Math.abs(along) > 0)) {
			return null;
		}
		double t = -localZ(start.x, start.y, start.z) / along;
		// A negative t puts the plane behind the start; a NaN t also misses.
		if (!(t >= 0)) {
			return null;
		}
		double x = start.x + t * direction.x;
		double y = start.y + t * direction.y;
		double w = start.z + t * direction.z;
		// The bounds are half the width and height each way from the origin.
		if (precise && (Math.abs(localX(x, y, w)) > width / 2.0 || Math.abs(localY(x, y, w)) > height / 2.0)) {
			return null;
		}
		Hit hit = new Hit();
		hit.setPosition((float) x, (float) y, (float) w, 0);
		hit.setDirection(new Vector3(z));
		return hit;
	}

	// lays the frame onto the plane: its axis the plane's normal, its origin the foot of the old origin on the plane
	public void setPlane(Plane plane) {
		if (plane == null) {
			return;
		}
		// The old origin is projected before the axis is reset, and both steps mark the frame
		// modified.
		setOrigin(plane.project(origin.x, origin.y, origin.z));
		setAxis(new Vector3(plane.normal()), true);
	}

	// the frame as a transform from its coordinates to the world
	public geometry.Category toCategory() {
		geometry.Category c = new geometry.Category();
		// The rotation and the origin are narrowed to float here.
		c.set(new org.jogamp.vecmath.Matrix3f(rotation), new org.jogamp.vecmath.Vector3f(origin), 1.0f);
		return c;
	}
}
