/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

// an element of the model graph: an assembly, an instance or a part, with a name, a look and properties
public abstract class ModelData_SceneGraphElement {

	private Base_UTF16String name;
	private ModelData_Appearance appearance;
	private ModelData_PropertyTable properties;

	protected ModelData_SceneGraphElement(Base_UTF16String name) {
		this.name = name == null ? new Base_UTF16String("") : name;
	}

	public Base_UTF16String Name() {
		return name;
	}

	public void SetName(Base_UTF16String name) {
		this.name = name;
	}

	// the type of the element (compare with GetTypeId of its class)
	public abstract int TypeId();

	public ModelData_Appearance Appearance() {
		return appearance;
	}

	public void SetAppearance(ModelData_Appearance appearance) {
		this.appearance = appearance;
	}

	public ModelData_PropertyTable Properties() {
		return properties;
	}

	public void SetProperties(ModelData_PropertyTable properties) {
		this.properties = properties;
	}

	// walks the element (and what it holds) with the visitor
	public abstract void Accept(ModelData_Model.ElementVisitor visitor);
}
