/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

import java.util.ArrayList;

// a list of points
public class ModelData_PointList extends ArrayList<ModelData_Point> {

	private static final long serialVersionUID = 1L;

	public int Size() {
		return size();
	}

	public ModelData_Point Element(int i) {
		return get(i);
	}
}
