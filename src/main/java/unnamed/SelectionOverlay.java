package unnamed;

import java.awt.Color;

import org.jogamp.java3d.Appearance;
import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.ColoringAttributes;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.LineArray;
import org.jogamp.java3d.Shape3D;
import org.jogamp.java3d.Transform3D;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import geometry.ClipRegion;
import geometry.Point32;

/**
 * The overlay of the model viewer: it draws the selected object (the outline of its bounds, placed by its transform),
 * a grid on the base of its bounds and, with details, the object's direction; and it tells which point of the object
 * lies under a place of the view.
 */
public class SelectionOverlay extends BranchGroup {

	// the keys of a pick's result: whether the object was hit, and the point hit (in the object's coordinates)
	public static final String KEY_HIT = "hit";
	public static final String KEY_POINT = "point";

	private static final int GRID_LINES = 10;

	private ModelObject object;
	private String viewName;
	private BranchGroup content;

	/**
	 * Java 3D lets a live group's children be read, replaced or added only with these
	 * capabilities, and rebuild does all of that; ALLOW_DETACH lets the overlay itself be taken
	 * out.
	 */
	public SelectionOverlay() {
		setCapability(ALLOW_DETACH);
		setCapability(ALLOW_CHILDREN_READ);
		setCapability(ALLOW_CHILDREN_WRITE);
		setCapability(ALLOW_CHILDREN_EXTEND);
	}

	// whether an object is shown
	public boolean isActive() {
		return object != null && content != null;
	}

	public ModelObject getObject() {
		return object;
	}

	public String getViewName() {
		return viewName;
	}

	// builds the overlay of an object anew (null: nothing is shown)
	public void rebuild(ModelObject object, String viewName, boolean tilt, boolean grid, boolean zoom, boolean details) {
		this.object = object;
		this.viewName = viewName;
		// The old content goes first, so every call leaves at most one content branch, even when
		// nothing new is shown.
		if (content != null) {
			content.detach();
			content = null;
		}
		if (object == null) {
			return;
		}
		BoundingBox box = object.getBounds();
		// With invalid bounds the object is kept but nothing is drawn, so isActive is false.
		if (!BoundingBox.isValid(box)) {
			return;
		}
		DrawLayer outline = new DrawLayer();
		outline.addOutline(box, object.getTransform(), object.getLineColor(), 2f);
		BranchGroup branch = new BranchGroup();
		// This is what lets the next rebuild detach the branch.
		branch.setCapability(ALLOW_DETACH);
		branch.addChild(outline);
		if (grid) {
			branch.addChild(gridOf(box, object.getTransform()));
		}
		if (details && object.getDirection() != null) {
			branch.addChild(directionOf(box, object));
		}
		content = branch;
		addChild(branch);
	}

	// brings the overlay up to date with the object and the view's settings
	public void update(ModelObject object, String viewName, boolean tilt, boolean grid, boolean zoom, boolean details) {
		// Always a full rebuild.
		rebuild(object, viewName, tilt, grid, zoom, details);
	}

	private static Shape3D lines(Point3d[] points, Color color) {
		// Two points for each segment, so the point count must be even.
		LineArray array = new LineArray(points.length, GeometryArray.COORDINATES);
		array.setCoordinates(0, points);
		Appearance look = new Appearance();
		look.setColoringAttributes(new ColoringAttributes(new Color3f(color.getRGBColorComponents(null)),
				ColoringAttributes.SHADE_FLAT));
		return new Shape3D(array, look);
	}

	// lines across the base of the box, in both ways
	private static Shape3D gridOf(BoundingBox box, org.jogamp.vecmath.Matrix4f placement) {
		// Without a placement the grid stays in the box's own coordinates.
		org.jogamp.vecmath.Matrix4d transform = placement == null ? null : new org.jogamp.vecmath.Matrix4d(placement);
		ClipRegion min = new ClipRegion();
		ClipRegion max = new ClipRegion();
		box.getBounds(min, max);
		// Each of the 11 steps adds two lines of two points each: 4 × 11 = 44 points.
		Point3d[] points = new Point3d[4 * (GRID_LINES + 1)];
		int n = 0;
		for (int i = 0; i <= GRID_LINES; i++) {
			// The lines fall at tenths of the box: min 0 and max 2 give 0, 0.2, ..., 2.
			double x = min.x + (max.x - min.x) * i / GRID_LINES;
			double y = min.y + (max.y - min.y) * i / GRID_LINES;
			// Every line lies on the bottom face of the box, at min.z.
			points[n++] = new Point3d(x, min.y, min.z);
			points[n++] = new Point3d(x, max.y, min.z);
			points[n++] = new Point3d(min.x, y, min.z);
			points[n++] = new Point3d(max.x, y, min.z);
		}
		if (transform != null) {
			for (Point3d p : points) {
				transform.transform(p);
			}
		}
		return lines(points, Color.GRAY);
	}

	// a line from the centre of the box along the object's direction, as long as the box is wide
	private static Shape3D directionOf(BoundingBox box, ModelObject object) {
		Point3d c = new Point3d(box.getCenter());
		Vector3d d = new Vector3d(object.getDirection());
		// Normalised, so only the direction counts, not its length.
		d.normalize();
		Point3d end = new Point3d();
		// The line is as long as the larger of the box's width and height.
		end.scaleAdd(Math.max(box.getWidth(), box.getHeight()), d, c);
		Point3d[] points = { c, end };
		// The array holds c and end themselves, so transforming them moves the drawn line too.
		if (object.getTransform() != null) {
			org.jogamp.vecmath.Matrix4d t = new org.jogamp.vecmath.Matrix4d(object.getTransform());
			t.transform(c);
			t.transform(end);
		}
		return lines(points, Color.RED);
	}

	/**
	 * What lies under a place of the panel's canvas: KEY_HIT tells whether the ray there meets the object's bounds,
	 * KEY_POINT the nearest point met (in the object's coordinates). Null when no object is shown.
	 */
	public PropertyMap pickAt(CanvasPanel panel, int x, int y) {
		if (!isActive()) {
			return null;
		}
		ViewCanvas canvas = panel.getCanvas();
		Point3d eye = new Point3d();
		Point3d pixel = new Point3d();
		// Eye and pixel come in image-plate coordinates and go into the virtual world before the
		// ray is formed; the direction is left unnormalised.
		canvas.getCenterEyeInImagePlate(eye);
		canvas.getPixelLocationInImagePlate(x, y, pixel);
		Transform3D toWorld = new Transform3D();
		canvas.getImagePlateToVworld(toWorld);
		toWorld.transform(eye);
		toWorld.transform(pixel);
		Vector3d dir = new Vector3d();
		dir.sub(pixel, eye);
		// into the object's coordinates
		org.jogamp.vecmath.Matrix4d inverse = object.getTransform() == null ? null : new org.jogamp.vecmath.Matrix4d(object.getTransform());
		if (inverse != null) {
			inverse.invert();
			inverse.transform(eye);
			// Matrix4d transforms a Vector3d without the translation, so only the eye is shifted.
			inverse.transform(dir);
		}
		PropertyMap<Object, Object> result = new PropertyMap<>();
		// The bounds are in the object's own coordinates, the space the ray was just brought into.
		Point32 hit = intersect(object.getBounds(), eye, dir);
		// KEY_HIT is always set; KEY_POINT only on a hit.
		result.put(KEY_HIT, hit != null);
		if (hit != null) {
			result.put(KEY_POINT, hit);
		}
		return result;
	}

	// where a ray first meets a box (slab method), or null
	static Point32 intersect(BoundingBox box, Point3d origin, Vector3d dir) {
		ClipRegion min = new ClipRegion();
		ClipRegion max = new ClipRegion();
		box.getBounds(min, max);
		double[] o = { origin.x, origin.y, origin.z };
		double[] d = { dir.x, dir.y, dir.z };
		double[] lo = { min.x, min.y, min.z };
		double[] hi = { max.x, max.y, max.z };
		double tNear = Double.NEGATIVE_INFINITY;
		double tFar = Double.POSITIVE_INFINITY;
		for (int i = 0; i < 3; i++) {
			// A ray parallel to one pair of faces meets the box only if its origin lies between
			// them on that axis.
			if (Math.abs(d[i]) < 1e-15) {
				if (o[i] < lo[i] || o[i] > hi[i]) {
					return null;
				}
				continue;
			}
			// Where the ray crosses this axis's two planes; min and max order them, as the
			// direction may be negative.
			double t1 = (lo[i] - o[i]) / d[i];
			double t2 = (hi[i] - o[i]) / d[i];
			tNear = Math.max(tNear, Math.min(t1, t2));
			tFar = Math.min(tFar, Math.max(t1, t2));
		}
		// A miss when the axis intervals don't overlap or when the box lies wholly behind the
		// origin.
		if (tNear > tFar || tFar < 0) {
			return null;
		}
		// From inside the box tNear is negative, so the exit point is taken; from x = 0 with d = 1
		// and a box from 2 to 4 on x, t1 = 2 and t2 = 4 give the hit at x = 2.
		double t = tNear >= 0 ? tNear : tFar;
		return new Point32(o[0] + t * d[0], o[1] + t * d[1], o[2] + t * d[2]);
	}
}
