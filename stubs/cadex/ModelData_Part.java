/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

import java.util.ArrayList;
import java.util.List;

// a part: a leaf of the graph that holds geometry (polygonal representations)
public class ModelData_Part extends ModelData_SceneGraphElement {

	// what a visitor does with each representation of a part
	public abstract static class VoidRepresentationVisitor {
		public void Apply(ModelData_PolyRepresentation representation) {
		}
	}

	private final List<ModelData_PolyRepresentation> representations = new ArrayList<>();

	public ModelData_Part(Base_UTF16String name) {
		super(name);
	}

	public static int GetTypeId() {
		return 3;
	}

	@Override
	public int TypeId() {
		return GetTypeId();
	}

	public void AddRepresentation(ModelData_PolyRepresentation representation) {
		representations.add(representation);
	}

	// hands each representation to the visitor
	public void Accept(VoidRepresentationVisitor visitor) {
		for (ModelData_PolyRepresentation r : representations) {
			visitor.Apply(r);
		}
	}

	@Override
	public void Accept(ModelData_Model.ElementVisitor visitor) {
		visitor.Apply(this);
	}
}
