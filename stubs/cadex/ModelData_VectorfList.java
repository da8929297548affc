/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

import java.util.ArrayList;

// a list of single precision vectors
public class ModelData_VectorfList extends ArrayList<ModelData_Vectorf> {

	private static final long serialVersionUID = 1L;

	public int Size() {
		return size();
	}

	public ModelData_Vectorf Element(int i) {
		return get(i);
	}
}
