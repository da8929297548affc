package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * The global point size of the point clouds: PointCloudNode registers with the dialog registry's settings when it is
 * loaded, so a change of the registry's point size reaches every cloud's point attributes; the antialiasing set on
 * the clouds stays as it is.
 */
class PointCloudNodeTest {

	@Test
	void registryPointSizeReachesTheClouds() {
		// Building the registry is all the wiring needed, since PointCloudNode registers itself
		// when it is loaded.
		AppContext registry = new AppContext();
		// Antialiasing is set before the size change, to show that the change leaves it alone.
		PointCloudNode.setPointAntialiasing(true);
		registry.setPointSize(4f);
		assertEquals(4f, PointCloudNode.getPointAttributes().getPointSize());
		assertTrue(PointCloudNode.isPointAntialiasing());
		// A second change shows every change is forwarded, not just the first.
		registry.setPointSize(1.5f);
		assertEquals(1.5f, PointCloudNode.getPointAttributes().getPointSize());
	}
}
