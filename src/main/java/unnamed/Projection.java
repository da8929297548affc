package unnamed;

import geometry.ClipRegion;

// how world points are shown: from the world into display coordinates and back
public interface Projection {

	/**
	 * The two map in opposite directions: world to display, and display to world.
	 */
	ClipRegion toDisplay(ClipRegion world);

	ClipRegion fromDisplay(ClipRegion display);
}
