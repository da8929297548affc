package unnamed;

import geometry.ClipRegion;

// a measured point that a fit takes
public interface PointSample {

	double getX();

	double getY();

	double getZ();

	/**
	 * PlaneFit reads only getX, getY and getZ.
	 */
	ClipRegion getPoint();
}
