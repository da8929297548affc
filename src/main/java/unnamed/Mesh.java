/*
 * Keeps a triangle surface as two lists: vertices as float triples and triangles as three vertex
 * indices each. addVertex returns the new vertex's index, so callers add vertices first and then
 * triangles that refer to them. Getters hand out copies, while applyTransform rewrites the stored
 * vertices in place. area and volume walk the triangles and read their corners from the vertex
 * list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Matrix4;

// a surface of triangles: the vertices and three vertex indices per triangle
public class Mesh {

	private final List<float[]> vertices = new ArrayList<>();
	private final List<int[]> triangles = new ArrayList<>();

	public int addVertex(double x, double y, double z) {
		vertices.add(new float[] { (float) x, (float) y, (float) z });
		// The index is the list position, so the first vertex added is 0 and the third is 2.
		return vertices.size() - 1;
	}

	public void addTriangle(int a, int b, int c) {
		triangles.add(new int[] { a, b, c });
	}

	public int getVertexCount() {
		return vertices.size();
	}

	public float[] getVertex(int i) {
		return vertices.get(i).clone();
	}

	public int getTriangleCount() {
		return triangles.size();
	}

	public int[] getTriangle(int i) {
		return triangles.get(i).clone();
	}

	// moves every vertex by the matrix
	public void applyTransform(Matrix4 m) {
		for (float[] v : vertices) {
			Point3d p = new Point3d(v[0], v[1], v[2]);
			// The point is widened to double for the matrix and narrowed back to float below.
			m.transform(p);
			v[0] = (float) p.x;
			v[1] = (float) p.y;
			v[2] = (float) p.z;
		}
	}

	public double area() {
		double sum = 0;
		for (int[] t : triangles) {
			Vector3d ab = edge(t[0], t[1]);
			Vector3d ac = edge(t[0], t[2]);
			Vector3d n = new Vector3d();
			n.cross(ab, ac);
			// Half the cross product's length is the triangle's area: for (0,0,0), (1,0,0),
			// (0,1,0) the cross product is (0,0,1), which gives 0.5.
			sum += n.length() / 2.0;
		}
		return sum;
	}

	// the volume enclosed (the triangles wound outwards)
	public double volume() {
		double sum = 0;
		for (int[] t : triangles) {
			float[] a = vertices.get(t[0]);
			float[] b = vertices.get(t[1]);
			float[] c = vertices.get(t[2]);
			// The scalar triple product a·(b×c) is six times the signed volume of the tetrahedron
			// from the origin to the triangle.
			sum += a[0] * (b[1] * c[2] - b[2] * c[1]) - a[1] * (b[0] * c[2] - b[2] * c[0]) + a[2] * (b[0] * c[1] - b[1] * c[0]);
		}
		return Math.abs(sum) / 6.0;
	}

	private Vector3d edge(int from, int to) {
		float[] a = vertices.get(from);
		float[] b = vertices.get(to);
		return new Vector3d(b[0] - a[0], b[1] - a[1], b[2] - a[2]);
	}
}
