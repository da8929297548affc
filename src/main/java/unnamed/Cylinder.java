/*
 * Holds a cylinder's axis ends, radius and cap flags, which the setters store as copies.
 * rebuildGeometry turns them into a triangle mesh, and buildNode hands each view a copy of that
 * mesh, so the mesh must be rebuilt after setAxis or setCaps for views to show the change.
 * distanceTo, getBounds and pickAt work from the axis and radius directly, not from the mesh.
 */
package unnamed;

import java.awt.Color;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;

import geometry.ClipRegion;
import geometry.Vector3;

/**
 * A cylinder about an axis from one point to another, of a radius: drawn as a surface (with its caps when asked),
 * measured against points and hit by rays.
 */
public class Cylinder {

	/**
	 * Slices around the circle; each slice adds two side triangles and one more per closed cap.
	 */
	private static final int SEGMENTS = 32;

	private final DialogRegistry registry;
	private final Context context;
	private String style;
	private String material;
	private Color color = Color.LIGHT_GRAY;
	private ClipRegion start = new ClipRegion();
	private ClipRegion end = new ClipRegion(0, 0, 1);
	private double radius;
	private boolean[] caps = { true, true };
	private boolean active;
	private Shape3D shape;

	public Cylinder(DialogRegistry registry, Context context) {
		this.registry = registry;
		this.context = context;
	}

	public void setStyle(String style, boolean allowUndo) {
		this.style = style;
	}

	public void setColor(Color color, boolean allowUndo, boolean notify) {
		this.color = color;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	// the axis from start to end and the radius
	public void setAxis(ClipRegion start, ClipRegion end, double radius) {
		this.start = new ClipRegion(start);
		this.end = new ClipRegion(end);
		this.radius = radius;
	}

	// whether the start and the end are closed
	public void setCaps(boolean[] caps) {
		this.caps = caps.clone();
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	// builds the surface's triangles again
	public void rebuildGeometry() {
		Vector3 axis = axis();
		double length = axis.length();
		if (length == 0 || radius <= 0) {
			shape = null;
			return;
		}
		axis.scale(1 / length);
		// The helper vector must not be near the axis, or the cross product vanishes; for an axis
		// (1,0,0) the test fails and (0,1,0) is taken.
		Vector3 u = Math.abs(axis.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0);
		Vector3 v = new Vector3();
		v.cross(axis, u);
		v.normalize();
		// u is made again from v and the axis, so u, v and the axis are perpendicular unit
		// vectors.
		u.cross(v, axis);
		int capCount = (caps[0] ? 1 : 0) + (caps[1] ? 1 : 0);
		// Vertex count: with both caps 32 × (6 + 6) = 384 vertices, which is 128 triangles.
		TriangleArray triangles = new TriangleArray(SEGMENTS * (6 + 3 * capCount), GeometryArray.COORDINATES);
		int k = 0;
		for (int i = 0; i < SEGMENTS; i++) {
			ClipRegion a0 = around(start, u, v, i);
			ClipRegion a1 = around(start, u, v, i + 1);
			ClipRegion b0 = around(end, u, v, i);
			ClipRegion b1 = around(end, u, v, i + 1);
			// Two triangles cover the quad between the slice's edges on the start and the end
			// circle.
			for (ClipRegion p : new ClipRegion[] { a0, a1, b1, a0, b1, b0 }) {
				triangles.setCoordinate(k++, p);
			}
			if (caps[0]) {
				// The start cap lists its rim points in the opposite order from the end cap, so
				// the two caps turn opposite sides outward.
				for (ClipRegion p : new ClipRegion[] { start, a1, a0 }) {
					triangles.setCoordinate(k++, p);
				}
			}
			if (caps[1]) {
				for (ClipRegion p : new ClipRegion[] { end, b0, b1 }) {
					triangles.setCoordinate(k++, p);
				}
			}
		}
		shape = new Shape3D(triangles);
	}

	private ClipRegion around(ClipRegion centre, Vector3 u, Vector3 v, int i) {
		// At i == SEGMENTS the angle is 2π, the same point as i == 0, which closes the ring.
		double a = 2 * Math.PI * i / SEGMENTS;
		double c = radius * Math.cos(a);
		double s = radius * Math.sin(a);
		return new ClipRegion(centre.x + c * u.x + s * v.x, centre.y + c * u.y + s * v.y, centre.z + c * u.z + s * v.z);
	}

	private Vector3 axis() {
		return new Vector3(end.x - start.x, end.y - start.y, end.z - start.z);
	}

	// the surface built for a view: the scene node of the item that holds it (empty before the surface is built)
	public static final class BuiltNode {

		public final SceneNode node;

		BuiltNode(SceneNode node) {
			this.node = node;
		}
	}

	/**
	 * The mesh is cloned per call, so each view holds its own copy; before any mesh is built the
	 * node has no geometry.
	 */
	public BuiltNode buildNode(Constraint view, Attribute item) {
		BranchGroup group = new BranchGroup();
		SceneNode node = new SceneNode(item, group);
		if (shape != null) {
			node.addChild(shape.cloneTree());
		}
		return new BuiltNode(node);
	}

	// the distance of a point from the surface (negative inside)
	public double distanceTo(double x, double y, double z) {
		Vector3 axis = axis();
		double length = axis.length();
		if (length == 0) {
			return Double.POSITIVE_INFINITY;
		}
		axis.scale(1 / length);
		Vector3 d = new Vector3(x - start.x, y - start.y, z - start.z);
		double along = d.dot(axis);
		// along is the point's distance along the axis from start, across its distance from the
		// axis line.
		double across = Math.sqrt(Math.max(0, d.lengthSquared() - along * along));
		double radial = across - radius;
		// beyond is positive only past an end, e.g. along = -2 gives 2.
		double beyond = Math.max(-along, along - length);
		if (beyond <= 0) {
			// Between the ends: with radius 1, length 4, across 0.5 and along 1 this gives
			// max(-0.5, -3) = -0.5.
			return Math.max(radial, beyond);
		}
		// Past an end and within the radius only the axial gap counts; outside it, the corner
		// distance.
		return Math.hypot(Math.max(radial, 0), beyond);
	}

	// the box of the cylinder (of its end circles)
	public BoundingBox getBounds() {
		BoundingBox box = new BoundingBox();
		for (ClipRegion c : new ClipRegion[] { start, end }) {
			// Each end circle is boxed by its centre ± radius on every axis, a loose box for a
			// tilted axis.
			box.include(c.x - radius, c.y - radius, c.z - radius);
			box.include(c.x + radius, c.y + radius, c.z + radius);
		}
		return box;
	}

	// where a ray first meets the side of the cylinder (null: it misses)
	public PickResult pickAt(ClipRegion origin, Vector3 direction) {
		Vector3 axis = axis();
		double length = axis.length();
		if (length == 0 || direction == null) {
			return null;
		}
		axis.scale(1 / length);
		Vector3 dir = new Vector3(direction);
		dir.normalize();
		Vector3 w = new Vector3(origin.x - start.x, origin.y - start.y, origin.z - start.z);
		Vector3 dp = new Vector3(dir);
		// Dropping the parts along the axis reduces the hit to |wp + t·dp|² = r², a quadratic in
		// t.
		dp.scaleAdd(-dir.dot(axis), axis, dir);
		Vector3 wp = new Vector3(w);
		wp.scaleAdd(-w.dot(axis), axis, w);
		double a = dp.lengthSquared();
		double b = 2 * dp.dot(wp);
		double c = wp.lengthSquared() - radius * radius;
		double disc = b * b - 4 * a * c;
		// a == 0 means the ray runs along the axis and never meets the side.
		if (a == 0 || disc < 0) {
			return null;
		}
		double root = Math.sqrt(disc);
		// The nearer root is tried first; roots behind the origin or beyond the ends are skipped,
		// and t is a distance because dir is a unit vector.
		for (double t : new double[] { (-b - root) / (2 * a), (-b + root) / (2 * a) }) {
			if (t < 0) {
				continue;
			}
			ClipRegion p = new ClipRegion(origin.x + t * dir.x, origin.y + t * dir.y, origin.z + t * dir.z);
			double along = new Vector3(p.x - start.x, p.y - start.y, p.z - start.z).dot(axis);
			if (along >= 0 && along <= length) {
				return new PickResult(p, t);
			}
		}
		return null;
	}
}
