package unnamed;

import java.util.List;

import org.jogamp.vecmath.Tuple3f;

import geometry.ClipRegion;
import geometry.Matrix4;
import geometry.Point2;

// finds the handle under the pointer
public final class HandlePicker {

	private HandlePicker() {
	}

	/**
	 * The index of the point nearest to the screen position within threshold pixels, or -1.
	 *
	 * @param toWorld brings the points into the world (null: they are world points)
	 */
	public static int pick(int screenX, int screenY, List<? extends Tuple3f> points, Matrix4 toWorld, Constraint view,
			double threshold) {
		int best = -1;
		// Starting from the threshold means a point farther away than it is never picked.
		double bestDistance = threshold;
		for (int i = 0; i < points.size(); i++) {
			ClipRegion p = new ClipRegion(points.get(i));
			if (toWorld != null) {
				toWorld.transform(p);
			}
			Point2 s = view.toScreen(p);
			double d = Math.hypot(s.x - screenX, s.y - screenY);
			// With "<=", a later point at the same distance wins, so ties go to the highest index.
			if (d <= bestDistance) {
				bestDistance = d;
				best = i;
			}
		}
		return best;
	}
}
