package unnamed;

import geometry.ClipRegion;
import geometry.Point2;

// reads option texts "key=value; key; ..." and measures pointer drags
public final class ConfigParser {

	private ConfigParser() {
	}

	/**
	 * The options of a text: entries split at ';' or line ends, key and value at the first '='; a key without
	 * value gets "" (a flag that is on). Keys and values are trimmed.
	 *
	 * @return the options in their order, or null for a null text
	 */
	public static ConfigMap parse(String text) {
		if (text == null) {
			return null;
		}
		ConfigMap map = new ConfigMap();
		// Any of ';', CR or LF ends an entry, so "a=1;b" gives a with "1" and b with "".
		for (String entry : text.split("[;\\r\\n]")) {
			// Blank entries, as from ";;" or a CR LF pair, are skipped.
			if (entry.trim().isEmpty()) {
				continue;
			}
			// Only the first '=' splits, so "k=a=b" gives key k and value "a=b". "=x" gives an
			// empty key.
			int eq = entry.indexOf('=');
			if (eq < 0) {
				map.put(entry.trim(), "");
			} else {
				map.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
			}
		}
		return map;
	}

	/**
	 * The scale a drag asks for: how much farther from the centre on the screen the pointer is now than at the
	 * start of the drag.
	 *
	 * @param position the point grabbed at the start, centre the centre of the scaling (both in the context)
	 * @return the ratio, or 0 when the start lies on the centre
	 */
	public static double projectScale(int startX, int startY, int x, int y, Constraint view, ClipRegion position,
			ClipRegion centre, Context context) {
		// The centre goes to world and then to screen coordinates, so both distances are in
		// pixels.
		Point2 c = view.toScreen(Artifact.toWorld(centre, context));
		double d0 = Math.hypot(startX - c.x, startY - c.y);
		double d1 = Math.hypot(x - c.x, y - c.y);
		// A start on the centre would divide by zero. A start 10 px from the centre and a pointer
		// now 25 px away give 2.5.
		if (d0 == 0) {
			return 0.0;
		}
		return d1 / d0;
	}

	/**
	 * Adds a polyline through the points to a scene group, in the colour (closed: the last point joins the first).
	 * The line style, the width, the highlight, the vertices, the labels and the name are for the views that show them;
	 * the line itself is drawn as it is.
	 */
	public static void addPolyline(org.jogamp.java3d.BranchGroup group, java.util.List<geometry.CustomScale> points,
			java.awt.Color color, String style, boolean closed, boolean dashed, float width, boolean highlighted,
			Constraint view, boolean showVertices, boolean showLabels, String name) {
		// Fewer than two points make no line, and nothing is added.
		if (group == null || points == null || points.size() < 2) {
			return;
		}
		// Closed adds one vertex, and i % size maps it back to the first point, so 4 points closed
		// give 5 vertices.
		int n = points.size() + (closed ? 1 : 0);
		org.jogamp.java3d.LineStripArray lines = new org.jogamp.java3d.LineStripArray(n,
				org.jogamp.java3d.GeometryArray.COORDINATES | org.jogamp.java3d.GeometryArray.COLOR_3, new int[] { n });
		// No colour draws white; the 0..255 components are scaled to 0..1.
		org.jogamp.vecmath.Color3f c = color == null ? new org.jogamp.vecmath.Color3f(1, 1, 1) : new org.jogamp.vecmath.Color3f(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f);
		for (int i = 0; i < n; i++) {
			lines.setCoordinate(i, points.get(i % points.size()));
			lines.setColor(i, c);
		}
		// The shape has no appearance of its own, so the scene's default line attributes apply.
		group.addChild(new org.jogamp.java3d.Shape3D(lines));
	}

	/**
	 * A line between two points as a shape of the scene, in the colour (the selection colour when highlighted or
	 * locked); the shape carries its id tag and, when a style is given, the style as its name.
	 *
	 * @return the shape, or null when the two points are the same
	 */
	public static org.jogamp.java3d.Shape3D buildLine(float x1, float y1, float z1, float x2, float y2, float z2,
			java.awt.Color color, String style, boolean pickable, float width, boolean solid, Constraint view,
			boolean highlighted, boolean locked, String idTag) {
		// Only exact equality counts, so nearly equal points still make a line.
		if (x1 == x2 && y1 == y2 && z1 == z2) {
			return null;
		}
		org.jogamp.java3d.LineArray line = new org.jogamp.java3d.LineArray(2,
				org.jogamp.java3d.GeometryArray.COORDINATES | org.jogamp.java3d.GeometryArray.COLOR_3);
		// Highlighted or locked overrides the given colour.
		java.awt.Color shown = highlighted || locked ? Appearances.selectedColor : color;
		org.jogamp.vecmath.Color3f c = shown == null ? new org.jogamp.vecmath.Color3f(1, 1, 1)
				: new org.jogamp.vecmath.Color3f(shown.getRed() / 255f, shown.getGreen() / 255f, shown.getBlue() / 255f);
		line.setCoordinate(0, new org.jogamp.vecmath.Point3f(x1, y1, z1));
		line.setCoordinate(1, new org.jogamp.vecmath.Point3f(x2, y2, z2));
		line.setColor(0, c);
		line.setColor(1, c);
		org.jogamp.java3d.Shape3D shape = new org.jogamp.java3d.Shape3D(line);
		org.jogamp.java3d.Appearance appearance = new org.jogamp.java3d.Appearance();
		// A width of zero or less draws as 1. The final true turns on line antialiasing.
		appearance.setLineAttributes(new org.jogamp.java3d.LineAttributes(width > 0 ? width : 1.0f,
				solid ? org.jogamp.java3d.LineAttributes.PATTERN_SOLID : org.jogamp.java3d.LineAttributes.PATTERN_DASH, true));
		shape.setAppearance(appearance);
		shape.setPickable(pickable);
		shape.setUserData(idTag);
		// An empty style leaves the shape unnamed.
		if (style != null && !style.isEmpty()) {
			shape.setName(style);
		}
		return shape;
	}
}
