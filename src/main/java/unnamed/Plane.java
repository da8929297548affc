package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.ClipRegion;
import geometry.CustomScale;
import geometry.Normal3;

// a plane: a point on it and its unit normal
public class Plane {

	private final ClipRegion origin;
	private final Normal3 normal;

	public Plane(Tuple3d origin, Tuple3f normal) {
		this.origin = new ClipRegion(origin);
		this.normal = new Normal3(normal);
		// The normal is normalized so that elevation gives true distances, not ones scaled by the
		// normal's length.
		this.normal.normalize();
	}

	/**
	 * The plane of an outline: through its first point, its normal the one the outline turns round counter-clockwise
	 * (Newell's normal, so a bent outline gives its mean plane); null for less than three points or points on a line.
	 */
	public static Plane of(List<CustomScale> outline) {
		// Fewer than three points span no plane.
		if (outline == null || outline.size() < 3) {
			return null;
		}
		double nx = 0;
		double ny = 0;
		double nz = 0;
		int n = outline.size();
		for (int i = 0; i < n; i++) {
			CustomScale a = outline.get(i);
			CustomScale b = outline.get((i + 1) % n);
			// Newell's terms. Example: the unit square (0,0,0), (1,0,0), (1,1,0), (0,1,0) gives nz
			// = 2, twice its area, and so the normal (0,0,1).
			nx += ((double) a.y - b.y) * ((double) a.z + b.z);
			ny += ((double) a.z - b.z) * ((double) a.x + b.x);
			nz += ((double) a.x - b.x) * ((double) a.y + b.y);
		}
		double length = Math.sqrt(nx * nx + ny * ny + nz * nz);
		// The length is exactly zero for points on a line or repeated points: there is no normal
		// to divide by.
		if (length == 0) {
			return null;
		}
		return new Plane(new ClipRegion(outline.get(0)), new Normal3(nx / length, ny / length, nz / length));
	}

	// the unit normal (a copy)
	public Normal3 normal() {
		// These are copies, so callers cannot change this plane.
		return new Normal3(normal);
	}

	public ClipRegion origin() {
		return new ClipRegion(origin);
	}

	// the signed distance of the point above the plane (along the normal)
	public double elevation(double x, double y, double z) {
		// The result is positive on the side the normal points to.
		return (x - origin.x) * normal.x + (y - origin.y) * normal.y + (z - origin.z) * normal.z;
	}

	// the foot of the point on the plane
	public ClipRegion project(double x, double y, double z) {
		double e = elevation(x, y, z);
		// Example: for the plane z = 0 with normal (0,0,1), the point (2,3,5) has e = 5 and its
		// foot is (2,3,0).
		return new ClipRegion(x - e * normal.x, y - e * normal.y, z - e * normal.z);
	}
}
