package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.LineAttributes;
import org.jogamp.java3d.Shape3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;

import geometry.ClipRegion;

/**
 * A layer of a 3D view's scene that a highlighter draws into: the outlines of items and highlights. Its content may
 * be cleared and drawn anew while the scene is shown.
 */
public class DrawLayer extends BranchGroup {

	// the colour of a highlight that isolates its shape
	public static final Color ISOLATE_COLOR = new Color(255, 200, 0);

	private int count;

	public DrawLayer() {
		// Java 3D accepts capabilities only before the group is live. DETACH lets the layer leave
		// a live scene, WRITE lets clear() remove children, and EXTEND lets outlines be added
		// while shown.
		setCapability(ALLOW_DETACH);
		setCapability(ALLOW_CHILDREN_READ);
		setCapability(ALLOW_CHILDREN_WRITE);
		setCapability(ALLOW_CHILDREN_EXTEND);
	}

	// removes everything drawn
	public void clear() {
		removeAllChildren();
		// The count covers only outlines added through addOutline.
		count = 0;
	}

	// the number of outlines drawn
	public int getCount() {
		return count;
	}

	// draws a highlight: the outline of its shape in the colour of its mode (visible: shown now)
	public void add(Highlight highlight, boolean visible) {
		Attribute shape = highlight.getShape();
		// A highlight without a shape is not drawn and its visibility is left unchanged.
		if (shape == null) {
			return;
		}
		Color color = highlight.getMode() == HighlightMode.ISOLATE ? ISOLATE_COLOR : shape.getLineColor();
		// The flag is set even when nothing is drawn.
		highlight.setVisible(visible);
		if (visible) {
			addOutline(shape.getBounds(), shape.getTransform(), color, 2f);
		}
	}

	// draws the outline of an item's bounds in its line colour
	public void addItem(Attribute item) {
		addOutline(item.getBounds(), item.getTransform(), item.getLineColor(), item.getLineWidth());
	}

	// the twelve edges of a box, placed by a transform (null: none)
	void addOutline(BoundingBox box, org.jogamp.vecmath.Matrix4f placement, Color color, float width) {
		Matrix4d transform = placement == null ? null : new Matrix4d(placement);
		// An invalid box adds nothing and leaves the count unchanged.
		if (!BoundingBox.isValid(box)) {
			return;
		}
		ClipRegion min = new ClipRegion();
		ClipRegion max = new ClipRegion();
		box.getBounds(min, max);
		Point3d[] corners = new Point3d[8];
		for (int i = 0; i < 8; i++) {
			// Index bit 0 picks x, bit 1 picks y and bit 2 picks z, e.g. i = 5 (binary 101) gives
			// (max.x, min.y, max.z).
			corners[i] = new Point3d((i & 1) == 0 ? min.x : max.x, (i & 2) == 0 ? min.y : max.y, (i & 4) == 0 ? min.z : max.z);
			if (transform != null) {
				transform.transform(corners[i]);
			}
		}
		// Each pair differs in one bit, giving four edges along each axis.
		int[][] edges = { { 0, 1 }, { 2, 3 }, { 4, 5 }, { 6, 7 }, { 0, 2 }, { 1, 3 }, { 4, 6 }, { 5, 7 }, { 0, 4 }, { 1, 5 },
				{ 2, 6 }, { 3, 7 } };
		// 12 edges of 2 vertices each.
		LineArray lines = new LineArray(24, GeometryArray.COORDINATES);
		int n = 0;
		for (int[] e : edges) {
			lines.setCoordinate(n++, corners[e[0]]);
			lines.setCoordinate(n++, corners[e[1]]);
		}
		Appearance look = new Appearance();
		look.setColoringAttributes(new ColoringAttributes(new Color3f(color.getRGBColorComponents(null)),
				ColoringAttributes.SHADE_FLAT));
		look.setLineAttributes(new LineAttributes(width, LineAttributes.PATTERN_SOLID, true));
		BranchGroup branch = new BranchGroup();
		// A live group accepts only BranchGroup children, so each outline gets its own; DETACH
		// lets it be removed again.
		branch.setCapability(ALLOW_DETACH);
		branch.addChild(new Shape3D(lines, look));
		addChild(branch);
		count++;
	}
}
