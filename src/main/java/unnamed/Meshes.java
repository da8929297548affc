package unnamed;

import java.util.List;

import geometry.ClipRegion;
import geometry.CustomScale;

// meshes made from outlines: a flat face filling an outline, a loft between circles
public final class Meshes {

	private Meshes() {
	}

	/**
	 * A flat mesh filling a convex outline: a fan of triangles from the outline's centre. The holes are not cut out.
	 */
	public static Mesh fromOutline(List<CustomScale> outline, List<List<CustomScale>> holes) {
		Mesh mesh = new Mesh();
		// An outline of fewer than three points gives an empty mesh.
		if (outline == null || outline.size() < 3) {
			return mesh;
		}
		double x = 0, y = 0, z = 0;
		for (CustomScale p : outline) {
			x += p.x;
			y += p.y;
			z += p.z;
		}
		int n = outline.size();
		// The mean of the points becomes vertex 0, the hub of the fan.
		int centre = mesh.addVertex(x / n, y / n, z / n);
		int first = -1;
		int previous = -1;
		for (CustomScale p : outline) {
			int index = mesh.addVertex(p.x, p.y, p.z);
			if (previous >= 0) {
				mesh.addTriangle(centre, previous, index);
			} else {
				first = index;
			}
			previous = index;
		}
		// This closes the fan from the last point back to the first. Four points give five
		// vertices and four triangles.
		mesh.addTriangle(centre, previous, first);
		return mesh;
	}

	/**
	 * A loft through circles: one circle of the radius on each frame's plane (about its origin), segments points each,
	 * joined ring to ring by triangles; closed: the last ring joins the first.
	 */
	public static Mesh loft(List<CameraFrame> frames, List<Double> radii, int segments, boolean closed) {
		Mesh mesh = new Mesh();
		// radii needs at least as many entries as there are frames, since radii.get(r) is read for
		// each ring.
		int rings = frames.size();
		for (int r = 0; r < rings; r++) {
			CameraFrame f = frames.get(r);
			double radius = radii.get(r);
			for (int i = 0; i < segments; i++) {
				// i / segments of a full turn. With 8 segments, consecutive points are 45° apart.
				double a = 2 * Math.PI * i / segments;
				ClipRegion p = f.transform(radius * Math.cos(a), radius * Math.sin(a), 0);
				mesh.addVertex(p.x, p.y, p.z);
			}
		}
		// An open loft has one join fewer than it has rings. With no rings it has none, since the
		// loop does not run for −1.
		int joins = closed ? rings : rings - 1;
		for (int r = 0; r < joins; r++) {
			int a0 = r * segments;
			// The modulo makes the last ring join ring 0 when closed.
			int b0 = ((r + 1) % rings) * segments;
			for (int i = 0; i < segments; i++) {
				int j = (i + 1) % segments;
				// Two triangles per quad between rings. Three open rings of 8 segments give 24
				// vertices and 2·2·8 = 32 triangles.
				mesh.addTriangle(a0 + i, a0 + j, b0 + j);
				mesh.addTriangle(a0 + i, b0 + j, b0 + i);
			}
		}
		return mesh;
	}
}
