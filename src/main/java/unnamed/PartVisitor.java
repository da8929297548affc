package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import cadex.ModelData_Appearance;
import cadex.ModelData_Color;
import cadex.ModelData_Point;
import cadex.ModelData_PolyRepresentation;
import cadex.ModelData_Part.VoidRepresentationVisitor;
import cadex.ModelData_Transformation;

/**
 * Takes the geometry of a part that a scene export reaches: its triangles, with the points placed by
 * the transformation of the instances above it, and the colour of its appearance when colours are used.
 */
public class PartVisitor extends VoidRepresentationVisitor {

	private final ModelData_Transformation transformation;
	private final boolean useColors;
	private final boolean useTextures;
	private final Counter4 counter;
	private final ModelData_Appearance appearance;

	private final List<ModelData_Point> points = new ArrayList<>();
	private final List<int[]> triangles = new ArrayList<>();

	public PartVisitor(ModelData_Transformation transformation, boolean useColors, boolean useTextures, Counter4 counter,
			ModelData_Appearance appearance) {
		this.transformation = transformation;
		this.useColors = useColors;
		this.useTextures = useTextures;
		this.counter = counter;
		this.appearance = appearance;
	}

	@Override
	public void Apply(ModelData_PolyRepresentation representation) {
		// Indices of this representation are offset by the points already taken, so several
		// representations share one point list. Example: after 4 points, triangle (0, 1, 2)
		// becomes (4, 5, 6).
		int base = points.size();
		for (ModelData_Point p : representation.Points()) {
			// Without a transformation the points are kept as the representation gives them.
			points.add(transformation == null ? p : transformation.Transformed(p));
		}
		for (int i = 0; i < representation.NumberOfTriangles(); i++) {
			// The three indices count within this representation's own points.
			int[] t = representation.Triangle(i);
			triangles.add(new int[] { base + t[0], base + t[1], base + t[2] });
		}
	}

	// the placed points of the part
	public List<ModelData_Point> getPoints() {
		// A new list; the point objects themselves are the same.
		return new ArrayList<>(points);
	}

	// the triangles, as indices into the points
	public List<int[]> getTriangles() {
		// A new list; the index arrays in it are the same objects.
		return new ArrayList<>(triangles);
	}

	// the colour of the part's appearance, or null when it has none or colours are not used
	public Color getColor() {
		// Filled by ToColor; false from it means the appearance carries no colour.
		ModelData_Color c = new ModelData_Color();
		if (!useColors || appearance == null || !appearance.ToColor(c)) {
			return null;
		}
		return new Color(c.R(), c.G(), c.B());
	}

	// the appearance, when textures are used
	public ModelData_Appearance getTexturedAppearance() {
		// With textures off the appearance is withheld, even if colours are used.
		return useTextures ? appearance : null;
	}

	/**
	 * Only passed through; the visitor itself does not count with it.
	 */
	public Counter4 getCounter() {
		return counter;
	}
}
