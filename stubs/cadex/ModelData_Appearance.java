/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

// how an element looks: a colour and the textures on it
public class ModelData_Appearance {

	private final ModelData_Color color;
	private ModelData_TextureSet textureSet;

	public ModelData_Appearance(ModelData_Color color) {
		this.color = color;
	}

	// copies the colour into c; false when the appearance has none
	public boolean ToColor(ModelData_Color c) {
		if (color == null) {
			return false;
		}
		c.set(color);
		return true;
	}

	public ModelData_TextureSet TextureSet() {
		return textureSet;
	}

	public void SetTextureSet(ModelData_TextureSet textureSet) {
		this.textureSet = textureSet;
	}
}
