package unnamed;

import geometry.Vector3;

/**
 * Works out camera frames for a 3D view: whether the view's canvas can be computed with (it has drawn), and the
 * frame a view of an object looks from.
 */
public class ViewCalculator {

	private final ViewCanvas canvas;
	private final Constraint view;
	// the kind of the view worked for (0 the 3D view, 1 a plan of an object, 2 a section), its sub kind and flags
	public final int mode;
	public final int subMode;
	public final int flags;

	public ViewCalculator(ViewCanvas canvas) {
		this.canvas = canvas;
		this.view = null;
		this.mode = 0;
		this.subMode = 0;
		this.flags = 0;
	}

	// works for a view of the model
	public ViewCalculator(Constraint view) {
		// With no canvas, isReady is always false for a calculator built this way.
		this.canvas = null;
		this.view = view;
		// A null view gives mode 0, the 3D view, so isCustomView is false for it.
		this.mode = view == null ? 0 : view.getViewMode();
		this.subMode = 0;
		this.flags = 0;
	}

	// whether the view is an object's own view (a plan or a section), drawn in the frame it looks from
	public boolean isCustomView() {
		return mode != 0;
	}

	// the frame the view looks at the object from
	public CameraFrame frameFor(ModelObject object) {
		return computeFrame(object, view == null ? null : view.getViewName(), false);
	}

	// whether the canvas has a size and has drawn
	public boolean isReady() {
		return canvas != null && canvas.getWidth() > 0 && canvas.getHeight() > 0 && canvas.isRendered();
	}

	/**
	 * The frame a view of the object looks from: centred on the object's bounds, its axis the object's direction (the
	 * way the view looks at it), its up direction z (y when the object faces up or down). Null without bounds.
	 */
	public static CameraFrame computeFrame(ModelObject object, String viewName, boolean details) {
		if (object == null) {
			return null;
		}
		BoundingBox box = object.getBounds();
		if (!BoundingBox.isValid(box)) {
			return null;
		}
		CameraFrame frame = new CameraFrame();
		frame.setOrigin(box.getCenter());
		Vector3 direction = object.getDirection();
		if (direction == null || direction.lengthSquared() == 0) {
			// An object with no direction, or a zero one, is looked at along -y.
			direction = new Vector3(0, -1, 0);
		}
		// The test scales with the direction's length, so the direction need not be a unit vector.
		// For (0, 0, 5), |z| = 5 is above 0.99 * 5, so y is taken as up.
		Vector3 up = Math.abs(direction.z) > 0.99 * direction.length() ? new Vector3(0, 1, 0) : new Vector3(0, 0, 1);
		Vector3 right = new Vector3();
		// right is square to both the direction and up. The frame is given only right and the
		// direction.
		right.cross(direction, up);
		frame.setAxes(right, direction, false, false);
		return frame;
	}
}
