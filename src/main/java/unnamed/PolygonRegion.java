package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Vector3d;

import geometry.ClipRegion;
import geometry.CustomScale;
import geometry.Normal3;
import geometry.Vector3;

// the surface inside an outline, in the outline's plane: its edges, its area, what lies inside it and where rays meet it
public class PolygonRegion {

	private final List<CustomScale> outline = new ArrayList<>();
	private final Plane plane;
	// two unit axes in the plane, and the outline's points in them
	private final Vector3d u = new Vector3d();
	private final Vector3d v = new Vector3d();
	private final double[] us;
	private final double[] vs;

	/**
	 * The plane must not be null; the outline is copied.
	 */
	public PolygonRegion(List<CustomScale> outline, Plane plane) {
		for (CustomScale p : outline) {
			this.outline.add(new CustomScale(p));
		}
		this.plane = plane;
		Normal3 n = plane.normal();
		Vector3d normal = new Vector3d(n.x, n.y, n.z);
		// The helper is far from the normal, so the cross product is not near zero; 0.9 leaves
		// room for rounding.
		Vector3d helper = Math.abs(normal.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
		u.cross(helper, normal);
		u.normalize();
		// Both are unit and square to each other, so v is unit and square to u.
		v.cross(normal, u);
		int count = this.outline.size();
		us = new double[count];
		vs = new double[count];
		for (int i = 0; i < count; i++) {
			CustomScale p = this.outline.get(i);
			// These are the plane coordinates of each point; the offset along the normal is
			// dropped, so a bent outline is taken flat.
			us[i] = p.x * u.x + p.y * u.y + p.z * u.z;
			vs[i] = p.x * v.x + p.y * v.y + p.z * v.z;
		}
	}

	public int size() {
		return outline.size();
	}

	// the length of the edge from point i to the next one
	public double lengthAt(int i) {
		int n = outline.size();
		// The last index wraps to 0, giving the closing edge.
		return outline.get(i).distance(outline.get((i + 1) % n));
	}

	// the area inside the outline (the outline taken flat in its plane)
	public double area() {
		double sum = 0;
		int n = us.length;
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			// Shoelace sum. Example: a square of side 2 sums to 8, an area of 4.
			sum += us[i] * vs[j] - us[j] * vs[i];
		}
		return Math.abs(sum) / 2.0;
	}

	// whether the point, taken square onto the plane, lies inside the outline
	public boolean isInside(double x, double y, double z) {
		double pu = x * u.x + y * u.y + z * u.z;
		double pv = x * v.x + y * v.y + z * v.z;
		boolean inside = false;
		int n = us.length;
		for (int i = 0, j = n - 1; i < n; j = i++) {
			// Even-odd crossing rule; the first test puts the two ends on opposite sides, so vs[j]
			// - vs[i] is never zero here. Points on an edge may count either way.
			if ((vs[i] > pv) != (vs[j] > pv) && pu < (us[j] - us[i]) * (pv - vs[i]) / (vs[j] - vs[i]) + us[i]) {
				inside = !inside;
			}
		}
		return inside;
	}

	// the distance in the plane from the point (taken square onto the plane) to the outline; negative inside
	public double signedDistance(double x, double y, double z) {
		double pu = x * u.x + y * u.y + z * u.z;
		double pv = x * v.x + y * v.y + z * v.z;
		double best = Double.POSITIVE_INFINITY;
		int n = us.length;
		for (int i = 0; i < n; i++) {
			int j = (i + 1) % n;
			double du = us[j] - us[i];
			double dv = vs[j] - vs[i];
			double len2 = du * du + dv * dv;
			// A zero-length edge gives the distance to its point.
			double t = len2 == 0 ? 0 : ((pu - us[i]) * du + (pv - vs[i]) * dv) / len2;
			// t is clamped to the segment: beyond its ends, the nearest end counts.
			t = Math.max(0, Math.min(1, t));
			best = Math.min(best, Math.hypot(us[i] + t * du - pu, vs[i] + t * dv - pv));
		}
		return isInside(x, y, z) ? -best : best;
	}

	/**
	 * Where the ray meets the plane of the outline, no further than maxDistance from its start (in lengths of the
	 * direction); when precise, only inside the outline. The hit's direction is the plane's normal. Null when it misses.
	 */
	public Hit castRay(ClipRegion start, Vector3 direction, boolean precise, double maxDistance) {
		Normal3 n = plane.normal();
		double along = n.x * direction.x + n.y * direction.y + n.z * direction.z;
		// A ray parallel to the plane never hits, even if it lies in the plane.
		if (along == 0) {
			return null;
		}
		double t = -plane.elevation(start.x, start.y, start.z) / along;
		// !(t >= 0) also rejects NaN; hits behind the start are dropped. t counts lengths of
		// direction.
		if (!(t >= 0) || t > maxDistance) {
			return null;
		}
		double x = start.x + t * direction.x;
		double y = start.y + t * direction.y;
		double z = start.z + t * direction.z;
		if (precise && !isInside(x, y, z)) {
			return null;
		}
		Hit hit = new Hit();
		hit.setPosition((float) x, (float) y, (float) z, 0);
		// The normal is used as the plane gives it, not turned towards the ray.
		hit.setDirection(new Vector3(n));
		return hit;
	}
}
