package unnamed;

import geometry.Category;
import geometry.ClipRegion;
import geometry.Point2;
import geometry.Vector3;

/**
 * A pointer drag in a view brought into model space: the points under its start and its end on the plane through the
 * view's eye square to the view (in the coordinates of the object's context).
 */
public class ScreenProjection {

	private final ClipRegion start;
	private final ClipRegion end;

	/**
	 * The current point is the end of the drag, the pressed point its start.
	 */
	public ScreenProjection(Constraint view, Point2 current, Point2 pressed, Artifact context) {
		this(view, current, pressed, context, null);
	}

	// the placement of the object instead of its context
	public ScreenProjection(Constraint view, Point2 current, Point2 pressed, Category placement) {
		this(view, current, pressed, null, placement);
	}

	private ScreenProjection(Constraint view, Point2 current, Point2 pressed, Artifact context, Category placement) {
		Vector3 direction = new Vector3();
		ClipRegion eye = new ClipRegion();
		Vector3 up = new Vector3();
		// Only a Context is passed on; any other artifact, or none, passes null.
		view.getViewRay(direction, eye, up, context instanceof Context c ? c : null);
		end = onPlane(view, current, eye, direction, context);
		start = onPlane(view, pressed, eye, direction, context);
		// With a placement both points are brought into the object's own coordinates through its
		// inverse.
		if (placement != null) {
			geometry.Matrix4 inverse = new geometry.Matrix4(placement);
			inverse.invert();
			inverse.transform(end);
			inverse.transform(start);
		}
	}

	// where the ray under the screen point meets the plane one unit in front of the eye
	private static ClipRegion onPlane(Constraint view, Point2 screen, ClipRegion eye, Vector3 direction, Artifact context) {
		// Screen coordinates are rounded to whole pixels: 10.5 becomes 11.
		Vector3 ray = view.getPickRay((int) Math.round(screen.x), (int) Math.round(screen.y), context);
		double along = ray.dot(direction);
		// A ray parallel to the plane (along 0) falls back to t = 1 instead of dividing by zero;
		// with along = 0.5 the point lies 2 units out along the ray.
		double t = along == 0 ? 1.0 : 1.0 / along;
		return new ClipRegion(eye.x + t * ray.x, eye.y + t * ray.y, eye.z + t * ray.z);
	}

	public ClipRegion getStart() {
		return start;
	}

	public ClipRegion getEnd() {
		return end;
	}
}
