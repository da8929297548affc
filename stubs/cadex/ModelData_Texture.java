/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

// a texture: an image file laid on an element
public class ModelData_Texture {

	// what a visitor of textures does with each kind of texture
	public abstract static class VoidVisitor {
		public void Apply(ModelData_FileTexture texture) {
		}
	}

	private final Base_UTF16String name;

	public ModelData_Texture(Base_UTF16String name) {
		this.name = name;
	}

	public Base_UTF16String Name() {
		return name;
	}

	/**
	 * Does nothing here; the SDK calls the visitor.
	 */
	public void Accept(VoidVisitor visitor) {
	}
}
