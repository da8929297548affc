package unnamed;

import geometry.ClipRegion;
import geometry.Point2;
import geometry.Vector3;

/**
 * The rays of a pointer drag in a view, in the coordinates of a context: from the eye (origin), through the pointer's
 * place now (direction; through the place it was pressed at when no place now is given) and through the place it was
 * pressed at (extra).
 */
public class Probe {

	public final ClipRegion origin;
	public final Vector3 direction;
	public final Vector3 extra;

	public Probe(Constraint view, Point2 current, Point2 pressed, Context context) {
		Vector3 viewDirection = new Vector3();
		ClipRegion eye = new ClipRegion();
		Vector3 up = new Vector3();
		// Only the eye is kept; the view direction and up vector are left unused.
		view.getViewRay(viewDirection, eye, up, context);
		origin = eye;
		// Pointer places are rounded to whole pixels: 10.5 becomes 11.
		extra = pressed == null ? null : view.getPickRay((int) Math.round(pressed.x), (int) Math.round(pressed.y), context);
		// Without a place now, direction is the same ray as extra; it is null when neither place
		// is given.
		direction = current == null ? extra
				: view.getPickRay((int) Math.round(current.x), (int) Math.round(current.y), context);
	}
}
