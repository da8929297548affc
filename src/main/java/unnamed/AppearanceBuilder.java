/*
 * Makes and assembles the Java3D parts of an item's look, keyed by a string. buildKey makes a
 * material and transparency, polygon, line and point attributes once per key and stores them in
 * the caller's maps. Later calls with the same key only return it. build then puts the parts under
 * a key into a new Appearance, so buildKey must have run for that key first.
 */
package unnamed;

import java.awt.Color;
import java.util.Map;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.PointAttributes;
import org.jogamp.java3d.PolygonAttributes;
import org.jogamp.java3d.RenderingAttributes;
import org.jogamp.java3d.TransparencyAttributes;

import geometry.Color3;

// makes the Java3D appearances of items: one key per look, its parts kept by key in the given maps
public final class AppearanceBuilder {

	private AppearanceBuilder() {
	}

	/**
	 * The key of a look; the parts of a new look are made and put in the maps under it.
	 *
	 * @param option draw both sides of faces
	 */
	public static String buildKey(SelectionState state, String type, String variant, String detail, Color color,
			Constraint view, boolean option, Map<String, TransparencyAttributes> transparencies,
			Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines,
			Map<String, PointAttributes> points, Map<String, Material> materials) {
		// The view is not part of the key, so looks that differ only by view share parts; an
		// opaque red gives the colour part "ffff0000", and no colour gives an empty part.
		String key = state + "|" + type + "|" + variant + "|" + detail + "|"
				+ (color == null ? "" : Integer.toHexString(color.getRGB())) + "|" + option;
		// All five maps are filled together below, so a material under the key means the other
		// parts are there too.
		if (materials.containsKey(key)) {
			return key;
		}
		Color3 diffuse;
		// A null state counts as unselected and uses the given colour when there is one; other
		// states take the default for state and type.
		if (state == SelectionState.UNSELECTED || state == null) {
			diffuse = color != null ? Appearances.colorToVector(color) : Appearances.lookupDefaultVector(SelectionState.UNSELECTED, type, color);
		} else {
			diffuse = Appearances.lookupDefaultVector(state, type, color);
		}
		Material material = new Material();
		material.setDiffuseColor(diffuse);
		material.setLightingEnable(true);
		materials.put(key, material);
		// Alpha 128 gives transparency 1 - 128/255 ≈ 0.498 with NICEST; alpha 255 gives 0 with
		// NONE.
		int alpha = color == null ? 255 : color.getAlpha();
		transparencies.put(key, new TransparencyAttributes(alpha < 255 ? TransparencyAttributes.NICEST : TransparencyAttributes.NONE,
				1.0f - alpha / 255.0f));
		PolygonAttributes polygon = new PolygonAttributes();
		polygon.setCullFace(option ? PolygonAttributes.CULL_NONE : PolygonAttributes.CULL_BACK);
		polygons.put(key, polygon);
		// Selected or hovered looks get width 2 lines and size 4 points; others get 1 and 2.
		float width = state == SelectionState.SELECTED || state == SelectionState.HOVERED ? 2.0f : 1.0f;
		lines.put(key, new LineAttributes(width, LineAttributes.PATTERN_SOLID, true));
		points.put(key, new PointAttributes(width * 2.0f, true));
		return key;
	}

	// the appearance of a look made by buildKey
	public static Appearance build(String key, Map<String, TransparencyAttributes> transparencies,
			Map<String, PolygonAttributes> polygons, Map<String, LineAttributes> lines,
			Map<String, PointAttributes> points, Map<String, Material> materials, LineAttributes lineAttributes,
			RenderingAttributes rendering, float lineWidth, float pointWidth, float outlineWidth, float shininess) {
		Appearance appearance = new Appearance();
		Material material = materials.get(key);
		if (material != null) {
			material.setShininess(shininess);
			appearance.setMaterial(material);
		}
		appearance.setTransparencyAttributes(transparencies.get(key));
		appearance.setPolygonAttributes(polygons.get(key));
		LineAttributes line = lines.get(key);
		// Without a line part for the key, the given line attributes are used instead.
		if (line == null) {
			line = lineAttributes;
		}
		if (line != null) {
			// Math.max only raises the size, and the object changed is the map's own, so the
			// raised size stays for later appearances of the key.
			line.setLineWidth(Math.max(line.getLineWidth(), lineWidth));
		}
		appearance.setLineAttributes(line);
		PointAttributes point = points.get(key);
		if (point != null) {
			point.setPointSize(Math.max(point.getPointSize(), pointWidth));
		}
		appearance.setPointAttributes(point);
		appearance.setRenderingAttributes(rendering);
		return appearance;
	}
}
