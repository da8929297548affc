/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

// a texture read from an image file
public class ModelData_FileTexture extends ModelData_Texture {

	private final Base_UTF16String filePath;

	public ModelData_FileTexture(Base_UTF16String filePath) {
		super(filePath);
		this.filePath = filePath;
	}

	public Base_UTF16String FilePath() {
		return filePath;
	}

	@Override
	public void Accept(VoidVisitor visitor) {
		visitor.Apply(this);
	}
}
