package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;

import cadex.ModelData_Appearance;
import cadex.ModelData_FileTexture;
import cadex.ModelData_Texture;

// notes the image file of a texture as the texture path of its appearance
public class TextureVisitor extends ModelData_Texture.VoidVisitor {

	private final ModelData_Appearance appearance;
	private final Map<ModelData_Appearance, Path> texturePaths;

	public TextureVisitor(ModelData_Appearance appearance, Map<ModelData_Appearance, Path> texturePaths) {
		this.appearance = appearance;
		this.texturePaths = texturePaths;
	}

	/**
	 * Only file textures are noted here; other texture kinds leave the map alone.
	 */
	@Override
	public void Apply(ModelData_FileTexture texture) {
		// A later file texture of the same appearance replaces the earlier path.
		texturePaths.put(appearance, Paths.get(texture.FilePath().toString()));
	}
}
