package unnamed;

import geometry.ClipRegion;
import geometry.Vector3;

// turns screen points into rays in a context
public interface Projector {

	/**
	 * The ray under the screen point (x, y), offset by (dx, dy) pixels, in the context's coordinates.
	 *
	 * @param near gets the point of the ray on the near plane, far the one on the far plane
	 * @param direction gets the unit direction of the ray, origin the eye position
	 */
	void unproject(int x, int y, int dx, int dy, Context context, ClipRegion near, ClipRegion far, Vector3 direction,
			Vector3 origin);
}
