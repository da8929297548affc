/*
 * Builds a unit sphere from an icosahedron whose 12 vertices are pushed onto radius 1. Each
 * subdivision round splits every triangle into four using its edge midpoints, also pushed onto the
 * sphere. A per-round map lets two triangles that share an edge reuse one midpoint vertex. After s
 * rounds there are 20·4^s triangles and 10·4^s+2 vertices: 42 and 80 after one round.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

// meshes of basic shapes
public final class MeshFactory {

	private MeshFactory() {
	}

	// the unit sphere: an icosahedron whose faces are split in four subdivisions times, the vertices put on the sphere
	public static Mesh create(int subdivisions) {
		// This is the golden ratio; the cyclic permutations of (±1, ±t, 0) are the corners of a
		// regular icosahedron.
		double t = (1.0 + Math.sqrt(5.0)) / 2.0;
		double[][] v = { { -1, t, 0 }, { 1, t, 0 }, { -1, -t, 0 }, { 1, -t, 0 }, { 0, -1, t }, { 0, 1, t }, { 0, -1, -t },
				{ 0, 1, -t }, { t, 0, -1 }, { t, 0, 1 }, { -t, 0, -1 }, { -t, 0, 1 } };
		int[][] f = { { 0, 11, 5 }, { 0, 5, 1 }, { 0, 1, 7 }, { 0, 7, 10 }, { 0, 10, 11 }, { 1, 5, 9 }, { 5, 11, 4 },
				{ 11, 10, 2 }, { 10, 7, 6 }, { 7, 1, 8 }, { 3, 9, 4 }, { 3, 4, 2 }, { 3, 2, 6 }, { 3, 6, 8 }, { 3, 8, 9 },
				{ 4, 9, 5 }, { 2, 4, 11 }, { 6, 2, 10 }, { 8, 6, 7 }, { 9, 8, 1 } };
		java.util.List<double[]> points = new java.util.ArrayList<>();
		for (double[] p : v) {
			// Each corner has length sqrt(1+t²), so dividing puts it on the unit sphere.
			points.add(unit(p));
		}
		java.util.List<int[]> faces = new java.util.ArrayList<>(java.util.Arrays.asList(f));
		for (int s = 0; s < subdivisions; s++) {
			// The map is rebuilt each round because its keys are the edges of that round's
			// triangles only.
			Map<Long, Integer> middles = new HashMap<>();
			java.util.List<int[]> next = new java.util.ArrayList<>();
			for (int[] face : faces) {
				int a = middle(face[0], face[1], points, middles);
				int b = middle(face[1], face[2], points, middles);
				int c = middle(face[2], face[0], points, middles);
				// The three corner triangles and the middle one follow the parent's corner order,
				// so they keep its winding.
				next.add(new int[] { face[0], a, c });
				next.add(new int[] { face[1], b, a });
				next.add(new int[] { face[2], c, b });
				next.add(new int[] { a, b, c });
			}
			faces = next;
		}
		Mesh mesh = new Mesh();
		for (double[] p : points) {
			mesh.addVertex(p[0], p[1], p[2]);
		}
		for (int[] face : faces) {
			mesh.addTriangle(face[0], face[1], face[2]);
		}
		return mesh;
	}

	private static double[] unit(double[] p) {
		double l = Math.sqrt(p[0] * p[0] + p[1] * p[1] + p[2] * p[2]);
		return new double[] { p[0] / l, p[1] / l, p[2] / l };
	}

	private static int middle(int i, int j, java.util.List<double[]> points, Map<Long, Integer> middles) {
		// The smaller index goes in the high 32 bits, so both directions of an edge give one key:
		// (11,5) and (5,11) both become 5<<32 | 11.
		long key = ((long) Math.min(i, j) << 32) | Math.max(i, j);
		Integer known = middles.get(key);
		if (known != null) {
			return known;
		}
		double[] a = points.get(i);
		double[] b = points.get(j);
		// The straight midpoint lies inside the sphere, so it is pushed back out to radius 1.
		points.add(unit(new double[] { (a[0] + b[0]) / 2, (a[1] + b[1]) / 2, (a[2] + b[2]) / 2 }));
		middles.put(key, points.size() - 1);
		return points.size() - 1;
	}
}
