/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

import java.util.ArrayList;
import java.util.List;

// a polygonal representation of a part: points, normals and triangles (three point indices each)
public class ModelData_PolyRepresentation {

	private final ModelData_PointList points = new ModelData_PointList();
	private final ModelData_VectorfList normals = new ModelData_VectorfList();
	private final List<int[]> triangles = new ArrayList<>();

	public ModelData_PointList Points() {
		return points;
	}

	public ModelData_VectorfList Normals() {
		return normals;
	}

	public void AddTriangle(int a, int b, int c) {
		triangles.add(new int[] { a, b, c });
	}

	public int NumberOfTriangles() {
		return triangles.size();
	}

	public int[] Triangle(int i) {
		return triangles.get(i).clone();
	}
}
