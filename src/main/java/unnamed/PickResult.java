package unnamed;

import geometry.ClipRegion;

// where a ray hits an object: the point and the distance along the ray
public class PickResult {

	public final ClipRegion point;
	/**
	 * The distance along the ray, for comparing hits on one ray.
	 */
	public final double distance;

	public PickResult(ClipRegion point, double distance) {
		this.point = point;
		this.distance = distance;
	}
}
