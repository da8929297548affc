package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.TriangleArray;
import org.jogamp.vecmath.Vector3d;

import geometry.CustomScale;
import geometry.Normal3;

// the Java3D geometry of an extruded outline
public final class GeometryUtil {

	private GeometryUtil() {
	}

	// gives the shape the geometries, in place of what it had
	public static void setGeometry(Shape3D shape, List<Geometry> geometries) {
		// Clears first, so a null list leaves the shape with no geometry.
		shape.removeAllGeometries();
		if (geometries != null) {
			for (Geometry g : geometries) {
				shape.addGeometry(g);
			}
		}
	}

	/**
	 * The faces of the prism made by moving the outline along its normal by the height, as triangles with outward
	 * normals: one geometry per face, the faces numbered as the prism numbers them (0 the outline, 1 to n the sides,
	 * the side k between points n - k and n - k - 1, n + 1 the top).
	 *
	 * @param holes holes of the outline (not cut out of the faces)
	 * @param faces the faces to make (null: all)
	 * @return the geometries, none for less than three points or an outline with no plane
	 */
	public static List<Geometry> build(List<CustomScale> outline, List<Shape2> holes, float height, List<Integer> faces) {
		List<Geometry> result = new ArrayList<>();
		Plane plane = Plane.of(outline);
		if (plane == null) {
			return result;
		}
		Normal3 up = plane.normal();
		int n = outline.size();
		List<CustomScale> top = new ArrayList<>();
		for (CustomScale p : outline) {
			// The top ring keeps the outline's indices, so the side faces pair a point with its
			// own top.
			top.add(Geometry2.pointAlong(p, up, height));
		}
		// Computed once; the bottom and the top share the same triangles.
		List<int[]> caps = triangulate(outline, up);
		for (int face = 0; face <= n + 1; face++) {
			if (faces != null && !faces.contains(face)) {
				continue;
			}
			List<CustomScale[]> triangles = new ArrayList<>();
			Normal3 normal;
			if (face == 0 || face == n + 1) {
				List<CustomScale> ring = face == 0 ? outline : top;
				for (int[] t : caps) {
					// The bottom reverses each triangle so it faces against up; the top keeps the
					// order.
					triangles.add(face == 0 ? new CustomScale[] { ring.get(t[0]), ring.get(t[2]), ring.get(t[1]) }
							: new CustomScale[] { ring.get(t[0]), ring.get(t[1]), ring.get(t[2]) });
				}
				normal = new Normal3(up);
				if (face == 0) {
					normal.negate();
				}
			} else {
				int a = n - face;
				// Java's % can be negative, hence the extra + n. Example: n = 4, face 4 gives a =
				// 0 and b = (-1 % 4 + 4) % 4 = 3.
				int b = ((n - face - 1) % n + n) % n;
				CustomScale a0 = outline.get(a);
				CustomScale b0 = outline.get(b);
				CustomScale a1 = top.get(a);
				CustomScale b1 = top.get(b);
				// the outward side of an edge of a counter-clockwise outline runs along edge x up
				Vector3d edge = new Vector3d(a0.x - b0.x, a0.y - b0.y, a0.z - b0.z);
				Vector3d out = new Vector3d();
				out.cross(edge, new Vector3d(up.x, up.y, up.z));
				// A zero-length edge keeps a zero normal rather than normalising a zero vector.
				if (out.lengthSquared() > 0) {
					out.normalize();
				}
				normal = new Normal3(out);
				// Two triangles cover the quad b0, a0, a1, b1.
				triangles.add(new CustomScale[] { b0, a0, a1 });
				triangles.add(new CustomScale[] { b0, a1, b1 });
			}
			// A face with no triangles adds nothing, so list positions need not match face
			// numbers.
			if (triangles.isEmpty()) {
				continue;
			}
			TriangleArray array = new TriangleArray(3 * triangles.size(), GeometryArray.COORDINATES | GeometryArray.NORMALS);
			int k = 0;
			for (CustomScale[] t : triangles) {
				for (CustomScale p : t) {
					array.setCoordinate(k, p);
					// Every vertex gets the face normal, so each face is shaded flat.
					array.setNormal(k, normal);
					k++;
				}
			}
			result.add(array);
		}
		return result;
	}

	// the outline cut into triangles (ear by ear), each counter-clockwise seen from the normal's side
	static List<int[]> triangulate(List<CustomScale> outline, Normal3 normal) {
		int n = outline.size();
		Vector3d nz = new Vector3d(normal.x, normal.y, normal.z);
		Vector3d helper = Math.abs(nz.x) < 0.9 ? new Vector3d(1, 0, 0) : new Vector3d(0, 1, 0);
		Vector3d u = new Vector3d();
		// v = nz x u makes u x v = nz, so a positive cross below means counter-clockwise seen from
		// the normal.
		u.cross(helper, nz);
		u.normalize();
		Vector3d v = new Vector3d();
		v.cross(nz, u);
		double[] xs = new double[n];
		double[] ys = new double[n];
		for (int i = 0; i < n; i++) {
			CustomScale p = outline.get(i);
			xs[i] = p.x * u.x + p.y * u.y + p.z * u.z;
			ys[i] = p.x * v.x + p.y * v.y + p.z * v.z;
		}
		List<Integer> left = new ArrayList<>();
		for (int i = 0; i < n; i++) {
			left.add(i);
		}
		List<int[]> triangles = new ArrayList<>();
		int guard = 0;
		// Each pass removes one ear or stops. The guard bounds the loop regardless.
		while (left.size() > 3 && guard < n * n) {
			guard++;
			boolean cut = false;
			for (int i = 0; i < left.size(); i++) {
				int a = left.get((i + left.size() - 1) % left.size());
				int b = left.get(i);
				int c = left.get((i + 1) % left.size());
				// Reflex and collinear corners are not ears.
				if (cross(xs, ys, a, b, c) <= 0) {
					continue;
				}
				boolean empty = true;
				for (int p : left) {
					// inside counts points on the edges, so such a point also blocks the ear.
					if (p != a && p != b && p != c && inside(xs, ys, a, b, c, p)) {
						empty = false;
						break;
					}
				}
				if (empty) {
					triangles.add(new int[] { a, b, c });
					// remove(int) removes by position, not by the index value held.
					left.remove(i);
					cut = true;
					break;
				}
			}
			// No ear found: stop and fan what is left.
			if (!cut) {
				break;
			}
		}
		if (left.size() >= 3) {
			// what is left (a triangle, or a bad outline) is fanned from its first point
			for (int i = 1; i + 1 < left.size(); i++) {
				triangles.add(new int[] { left.get(0), left.get(i), left.get(i + 1) });
			}
		}
		return triangles;
	}

	private static double cross(double[] xs, double[] ys, int a, int b, int c) {
		return (xs[b] - xs[a]) * (ys[c] - ys[a]) - (ys[b] - ys[a]) * (xs[c] - xs[a]);
	}

	private static boolean inside(double[] xs, double[] ys, int a, int b, int c, int p) {
		return cross(xs, ys, a, b, p) >= 0 && cross(xs, ys, b, c, p) >= 0 && cross(xs, ys, c, a, p) >= 0;
	}
}
