package unnamed;

import org.jogamp.vecmath.Matrix3f;
import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Vector3f;

import geometry.Category;
import geometry.ClipRegion;
import geometry.CustomScale;
import geometry.Vector3;

/**
 * The solid swept by a sphere turned round an axis: a ring whose tube has the sphere's radius (its size) and whose
 * middle circle runs through the sphere's centre round the axis. Its own z axis is the axis, its origin the foot of
 * the sphere's centre on the axis.
 */
public class Torus extends SolidObject {

	public static final int TYPE_ID = 3409;

	// the radius of the middle circle of the tube
	private float majorRadius;

	public Torus(DialogRegistry registry, Context context) {
		super(registry, context);
	}

	@Override
	public int getTypeId() {
		return TYPE_ID;
	}

	@Override
	public String getTypeName() {
		return "Torus";
	}

	@Override
	public boolean isSolid() {
		return true;
	}

	@Override
	public boolean isClosed() {
		return true;
	}

	public float getMajorRadius() {
		return majorRadius;
	}

	public void setMajorRadius(float majorRadius) {
		this.majorRadius = majorRadius;
		// Bounds follow every change of radius.
		updateBounds();
	}

	/**
	 * Places the torus: its axis through the point along the direction (context coordinates).
	 */
	public void place(ClipRegion axisPoint, Vector3 axis) {
		Vector3f z = new Vector3f(axis);
		// The axis must not be zero, or normalising gives no direction.
		z.normalize();
		// The helper must not be near parallel to the axis, or the cross product would be near
		// zero: below 0.9 in x it uses the x unit, else the y unit.
		Vector3f helper = Math.abs(z.x) < 0.9f ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0);
		Vector3f x = new Vector3f();
		// x = helper × z is square to the axis; y = z × x completes a right-handed frame of unit
		// vectors, so y needs no normalising.
		x.cross(helper, z);
		x.normalize();
		Vector3f y = new Vector3f();
		y.cross(z, x);
		Matrix3f r = new Matrix3f();
		// The columns are the torus' own axes in context coordinates, so the third column is the
		// axis.
		r.setColumn(0, x);
		r.setColumn(1, y);
		r.setColumn(2, z);
		Category t = new Category();
		t.setRotation(r);
		t.setTranslation(new Vector3f((float) axisPoint.x, (float) axisPoint.y, (float) axisPoint.z));
		setTransform(t);
		updateBounds();
	}

	@Override
	public void updateBounds() {
		localBounds = new BoundingBox();
		// The box reaches majorRadius + size in x and y and size in z: majorRadius 3 and size 1
		// give ±4, ±4, ±1.
		float outer = majorRadius + size;
		localBounds.include(-outer, -outer, -size);
		localBounds.include(outer, outer, size);
		worldBounds = localBounds.transformed(getTransform());
		// Scaled by the same factor as the object.
		boundingRadius = getScaleFactor() * outer;
		invalidate();
	}

	// a point of the context in the torus' own coordinates
	private Point3f toOwn(double x, double y, double z) {
		Point3f p = new Point3f((float) x, (float) y, (float) z);
		getInverseTransform().transform(p);
		return p;
	}

	@Override
	public boolean containsPoint(double x, double y, double z) {
		// Points on the surface count as inside.
		return distanceToPoint(x, y, z) <= 0;
	}

	@Override
	public double distanceToPoint(double x, double y, double z) {
		Point3f p = toOwn(x, y, z);
		// q is the distance from the middle circle within the ring's plane. With majorRadius 3 and
		// size 1, (5,0,0) gives q 2 and distance 1, and (3,0,0) gives -1, inside.
		double q = Math.sqrt(p.x * p.x + p.y * p.y) - majorRadius;
		return Math.sqrt(q * q + p.z * p.z) - size;
	}

	// marches along the ray by the distance to the surface (which never oversteps it)
	@Override
	public Hit hitTest(ClipRegion start, Vector3 direction) {
		ClipRegion s = Artifact.toLocal(start, getContext());
		// Both the start and start + direction go to local coordinates, so the direction gets the
		// same change.
		ClipRegion tip = Artifact.toLocal(new ClipRegion(start.x + direction.x, start.y + direction.y, start.z + direction.z), getContext());
		Vector3 d = new Vector3(tip.x - s.x, tip.y - s.y, tip.z - s.z);
		// A zero direction finds nothing.
		if (d.length() == 0) {
			return null;
		}
		d.normalize();
		// The march gives up beyond four outer radii plus the start's distance from the centre.
		double reach = 4 * (majorRadius + size) + s.distance(new ClipRegion(getCenter()));
		// The hit tolerance grows with the torus but never falls below 1e-6: majorRadius 3 and
		// size 1 give 4e-6.
		double eps = 1e-6 * Math.max(1, majorRadius + size);
		double t = 0;
		// At most 1000 steps, so a ray that only grazes the surface ends with null.
		for (int i = 0; i < 1000 && t < reach; i++) {
			double x = s.x + t * d.x;
			double y = s.y + t * d.y;
			double z = s.z + t * d.z;
			double dist = distanceToPoint(x, y, z);
			if (Math.abs(dist) < eps) {
				Hit hit = new Hit();
				hit.setPosition((float) x, (float) y, (float) z, 0);
				return hit;
			}
			// The absolute distance is the distance to the nearest surface point, so a step never
			// crosses the surface from outside or inside.
			t += Math.abs(dist);
		}
		return null;
	}

	// the surface as a grid of 48 steps round the axis by 24 round the tube
	@Override
	public Mesh buildMesh() {
		int around = 48;
		int tube = 24;
		Mesh mesh = new Mesh();
		Category t = getTransform();
		for (int i = 0; i < around; i++) {
			// u goes round the axis and v round the tube; vertex (i, j) has index i * tube + j.
			double u = 2 * Math.PI * i / around;
			for (int j = 0; j < tube; j++) {
				double v = 2 * Math.PI * j / tube;
				double w = majorRadius + size * Math.cos(v);
				Point3f p = new Point3f((float) (w * Math.cos(u)), (float) (w * Math.sin(u)), (float) (size * Math.sin(v)));
				// Vertices are placed in context coordinates through the torus' transform.
				t.transform(p);
				mesh.addVertex(p.x, p.y, p.z);
			}
		}
		for (int i = 0; i < around; i++) {
			for (int j = 0; j < tube; j++) {
				int a = i * tube + j;
				// The % wraps join the last row and column to the first, closing ring and tube
				// with no seam vertices: 1152 vertices and 2304 triangles.
				int b = ((i + 1) % around) * tube + j;
				int c = ((i + 1) % around) * tube + (j + 1) % tube;
				int e = i * tube + (j + 1) % tube;
				mesh.addTriangle(a, b, c);
				mesh.addTriangle(a, c, e);
			}
		}
		return mesh;
	}

	@Override
	public double getVolume() {
		// 2π²Rr²: majorRadius 3 and size 1 give about 59.2.
		return 2 * Math.PI * Math.PI * majorRadius * size * size;
	}

	// the centre of the ring (on the axis)
	@Override
	public CustomScale getCenter() {
		return super.getCenter();
	}
}
