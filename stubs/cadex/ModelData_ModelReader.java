/*
 * Stand-in for the CAD Exchanger SDK (package cadex), a commercial CAD exchange library with native
 * libraries and a licence check that no registry serves. Only what the program calls: the model graph
 * (assemblies, instances, parts, appearances, property tables, textures) held in memory and walked by
 * visitors, and a reader of the stand-in's own plain text form (ModelData_ModelReader).
 */
package cadex;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * Reads a model from the stand-in's own plain text form, one statement a line ('#' starts a comment):
 *
 * <pre>
 * assembly NAME              an assembly; the instances up to its end are its parts
 * instance NAME [TX TY TZ]   an instance (with a translation); the element up to its end is what it places
 * part NAME                  a part; its geometry follows up to its end
 * end                        closes the last assembly, instance or part
 * color R G B                the colour of the open element, each part from 0 to 1
 * property NAME VALUE        a property of the open element: a whole number, a number or a text
 * texture FILE               a file texture on the open element (it needs a colour first)
 * point X Y Z / normal X Y Z / triangle I J K    the geometry of the open part
 * </pre>
 *
 * Elements outside any instance are roots of the model.
 */
public class ModelData_ModelReader {

	private String error;

	// the text of the last error, or null
	public String Error() {
		return error;
	}

	public boolean Read(Base_UTF16String path, ModelData_Model model) {
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(path.toString()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			error = e.toString();
			return false;
		}
		Deque<ModelData_SceneGraphElement> open = new ArrayDeque<>();
		ModelData_PolyRepresentation poly = null;
		int number = 0;
		try {
			for (String raw : lines) {
				number++;
				int hash = raw.indexOf('#');
				String line = (hash >= 0 ? raw.substring(0, hash) : raw).trim();
				if (line.isEmpty()) {
					continue;
				}
				String[] words = line.split("\\s+");
				String keyword = words[0].toLowerCase(Locale.ROOT);
				String rest = line.substring(words[0].length()).trim();
				ModelData_SceneGraphElement current = open.peek();
				switch (keyword) {
				case "assembly":
				case "part": {
					ModelData_SceneGraphElement element = keyword.equals("part") ? new ModelData_Part(new Base_UTF16String(rest))
							: new ModelData_Assembly(new Base_UTF16String(rest));
					if (current instanceof ModelData_Instance instance && instance.Reference() == null) {
						instance.SetReference(element);
					} else if (current == null) {
						model.AddRoot(element);
					} else {
						throw new IllegalArgumentException("an " + keyword + " must be a root or inside an instance");
					}
					if (element instanceof ModelData_Part part) {
						poly = new ModelData_PolyRepresentation();
						part.AddRepresentation(poly);
					}
					open.push(element);
					break;
				}
				case "instance": {
					if (!(current instanceof ModelData_Assembly assembly)) {
						throw new IllegalArgumentException("an instance must be inside an assembly");
					}
					String name = rest;
					ModelData_Transformation t = null;
					if (words.length >= 5) {
						try {
							t = new ModelData_Transformation(number(words[words.length - 3]), number(words[words.length - 2]),
									number(words[words.length - 1]));
							name = String.join(" ", java.util.Arrays.copyOfRange(words, 1, words.length - 3));
						} catch (NumberFormatException e) {
							t = null;
						}
					}
					ModelData_Instance instance = new ModelData_Instance(null, t, new Base_UTF16String(name));
					assembly.AddInstance(instance);
					open.push(instance);
					break;
				}
				case "end":
					if (open.isEmpty()) {
						throw new IllegalArgumentException("end without an open element");
					}
					if (open.pop() instanceof ModelData_Part) {
						poly = null;
					}
					break;
				case "color":
					need(current, words, 4);
					current.SetAppearance(new ModelData_Appearance(new ModelData_Color((float) number(words[1]),
							(float) number(words[2]), (float) number(words[3]))));
					break;
				case "property": {
					need(current, words, 3);
					if (current.Properties() == null) {
						current.SetProperties(new ModelData_PropertyTable());
					}
					Base_UTF16String name = new Base_UTF16String(words[1]);
					String value = rest.substring(words[1].length()).trim();
					try {
						current.Properties().Add(name, Integer.parseInt(value));
					} catch (NumberFormatException e) {
						try {
							current.Properties().Add(name, Double.parseDouble(value));
						} catch (NumberFormatException e2) {
							current.Properties().Add(name, new Base_UTF16String(value));
						}
					}
					break;
				}
				case "texture": {
					need(current, words, 2);
					if (current.Appearance() == null) {
						throw new IllegalArgumentException("a texture needs a colour first");
					}
					if (current.Appearance().TextureSet() == null) {
						current.Appearance().SetTextureSet(new ModelData_TextureSet());
					}
					current.Appearance().TextureSet().Add(new ModelData_FileTexture(new Base_UTF16String(rest)));
					break;
				}
				case "point":
				case "normal":
				case "triangle":
					if (poly == null || words.length < 4) {
						throw new IllegalArgumentException(keyword + " must be inside a part, with three values");
					}
					if (keyword.equals("point")) {
						poly.Points().add(new ModelData_Point(number(words[1]), number(words[2]), number(words[3])));
					} else if (keyword.equals("normal")) {
						poly.Normals().add(new ModelData_Vectorf(number(words[1]), number(words[2]), number(words[3])));
					} else {
						poly.AddTriangle(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
					}
					break;
				default:
					throw new IllegalArgumentException("unknown statement " + words[0]);
				}
			}
			if (!open.isEmpty()) {
				throw new IllegalArgumentException("missing end of " + open.peek().Name());
			}
		} catch (RuntimeException e) {
			error = "line " + number + ": " + e.getMessage();
			model.Clear();
			return false;
		}
		error = null;
		return true;
	}

	private static void need(ModelData_SceneGraphElement current, String[] words, int count) {
		if (current == null || words.length < count) {
			throw new IllegalArgumentException(words[0] + " needs an open element and " + (count - 1) + " values");
		}
	}

	private static double number(String text) {
		return Double.parseDouble(text);
	}
}
