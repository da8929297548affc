/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

import java.util.ArrayList;
import java.util.List;

// the textures of an appearance
public class ModelData_TextureSet {

	// walks the textures of a set
	public static class TextureIterator {

		private final List<ModelData_Texture> textures;
		private int next;

		public TextureIterator(ModelData_TextureSet set) {
			textures = new ArrayList<>(set.textures);
		}

		public boolean HasNext() {
			return next < textures.size();
		}

		public ModelData_Texture Next() {
			return textures.get(next++);
		}
	}

	private final List<ModelData_Texture> textures = new ArrayList<>();

	public void Add(ModelData_Texture texture) {
		textures.add(texture);
	}

	public int Size() {
		return textures.size();
	}
}
