/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

// an instance: another element placed by a transformation
public class ModelData_Instance extends ModelData_SceneGraphElement {

	private ModelData_SceneGraphElement reference;
	private ModelData_Transformation transformation;

	public ModelData_Instance(ModelData_SceneGraphElement reference, ModelData_Transformation transformation,
			Base_UTF16String name) {
		super(name);
		this.reference = reference;
		this.transformation = transformation;
	}

	public static int GetTypeId() {
		return 2;
	}

	@Override
	public int TypeId() {
		return GetTypeId();
	}

	// the element as an instance, or null when it is none
	public static ModelData_Instance Cast(ModelData_SceneGraphElement element) {
		return element instanceof ModelData_Instance i ? i : null;
	}

	public ModelData_SceneGraphElement Reference() {
		return reference;
	}

	public void SetReference(ModelData_SceneGraphElement reference) {
		this.reference = reference;
	}

	public boolean HasTransformation() {
		return transformation != null;
	}

	public ModelData_Transformation Transformation() {
		return transformation;
	}

	public void SetTransformation(ModelData_Transformation transformation) {
		this.transformation = transformation;
	}

	@Override
	public void Accept(ModelData_Model.ElementVisitor visitor) {
		if (visitor.VisitEnter(this) && reference != null) {
			reference.Accept(visitor);
		}
		visitor.VisitLeave(this);
	}
}
