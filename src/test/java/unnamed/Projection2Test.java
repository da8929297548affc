package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Matrix3;
import geometry.Point2;
import geometry.Point2i;
import geometry.Point32;
import geometry.Result;
import geometry.Vector3;

// the panorama tools Db's path plot and panorama rendering use (Db's own main stops at its hidden mode, strings[7])
class Projection2Test {

	/**
	 * Passed as both matrices, so the expected angles need no rotation.
	 */
	private static Matrix3 identity() {
		Matrix3 m = new Matrix3();
		m.setIdentity();
		return m;
	}

	@Test
	void directionsAndPixelsAgreeWithPanoramaRendering() {
		int w = 2000;
		int h = 1000;
		// Db renders pixel (x, y) from the direction of these angles; the direction must land on that pixel again
		for (int[] px : new int[][] { { 100, 200 }, { 1500, 700 }, { 999, 500 } }) {
			// angleH runs from 2π at x = 0 down to 0 at x = w, and angleV from π/2 at the top to
			// -π/2 at the bottom. For (100, 200), angleV = π·(800 - 500)/1000 = 0.3π.
			double angleH = 2.0 * Math.PI * (w - px[0]) / w;
			double angleV = Math.PI * ((h - px[1]) - h / 2.0) / h;
			Point32 p = new Point32();
			Angles.toDirection(angleH, angleV, p);
			// The axes are reordered and x negated into the frame that toScreen takes.
			Vector3 anchor = new Vector3(-p.x, p.z, p.y);
			Point2 screen = Projection2.toScreen(anchor.x, anchor.y, anchor.z, w, h);
			assertEquals(px[0], screen.x, 1e-6);
			assertEquals(px[1], screen.y, 1e-6);
			Point2i pixel = Projection2.toPixel(Projection2.toAngles(anchor.x, anchor.y, anchor.z), w, h);
			// toPixel lands on whole pixels, so the x is checked to within one.
			assertEquals(px[0], pixel.x, 1);
		}
		// up is the top row, the horizon the middle
		assertEquals(0, Projection2.toScreen(0, 1, 0, w, h).y, 1e-9);
		assertEquals(500, Projection2.toScreen(1, 0, 0, w, h).y, 1e-9);
	}

	@Test
	void segmentAcrossHorizon() {
		Matrix3 identity = identity();
		// The ends lie at y -10 and 10 and mirror each other, so the segment crosses the horizon
		// at x = 0, y = 0. Its rise is 20 over a run of 200.
		Point32 left = new Point32(100.0, -10.0, 0.5);
		Point32 right = new Point32(-100.0, 10.0, 0.5);
		PropertyMap<String, Object> data = Projection2.projectSegment(1000, 500, identity, identity, left, right);
		Point2[] angles = (Point2[]) data.get(Projection2.ANGLES);
		// The left end's elevation is atan2(-10, hypot(100, 0.5)).
		assertEquals(Math.atan2(-10, Math.hypot(100, 0.5)), angles[0].y, 1e-12);
		assertEquals(Math.atan2(20, 200), (Double) data.get(Projection2.PITCH), 1e-12);
		Point32 planePoint = (Point32) data.get(Projection2.PLANE_POINT);
		assertEquals(0, planePoint.x, 1e-9);
		assertEquals(0, planePoint.y, 1e-9);
		@SuppressWarnings("unchecked")
		List<Point2> path = (List<Point2>) data.get(Projection2.PATH);
		// one point for each pixel the segment spans, so the plotted path has no gaps
		for (int i = 1; i < path.size(); i++) {
			Point2i a = Projection2.toPixel(path.get(i - 1), 1000, 500);
			Point2i b = Projection2.toPixel(path.get(i), 1000, 500);
			int dx = Math.abs(a.x - b.x);
			// Column distance wraps at the width of 1000, so stepping across the seam counts as
			// one column.
			assertTrue(Math.min(dx, 1000 - dx) <= 1 && Math.abs(a.y - b.y) <= 1, "gap at " + i);
		}
		// a segment that stays above the horizon gives its nearer end itself
		Point32 high = new Point32(1, 1, 0);
		// The same instance comes back, not a copy.
		assertSame(high, Projection2.projectSegment(100, 50, identity, identity, high, new Point32(1, 3, 1)).get(Projection2.PLANE_POINT));
		// A crossing point is a new object, not one of the ends.
		assertNotSame(left, planePoint);
	}

	@Test
	void boundsOfPointsInView() {
		Matrix3 identity = identity();
		// 360 by 180 gives one column and one row per degree.
		Result r = Projection2.projectBounds(360, 180, identity, identity,
				List.of(new Point32(1, 0, 0), new Point32(1, 1, 1)));
		// +x lies in the middle column; 45 degrees round is 45 columns to the right; its height is atan(1/sqrt 2) up
		assertEquals(180, r.x, 1e-6);
		assertEquals(90 - Math.toDegrees(Math.atan2(1, Math.sqrt(2))), r.y, 1e-6);
		assertEquals(225, r.z, 1e-6);
		assertEquals(90, r.w, 1e-6);
	}

	@Test
	void sampleReadsMapWithElevation() {
		BufferedImage map = new BufferedImage(360, 180, BufferedImage.TYPE_INT_RGB);
		// The red pixel sits 10 rows above the horizon row 90.
		map.setRGB(180, 80, Color.RED.getRGB());
		Vector3 direction = new Vector3(1, 0, 0);
		// At elevation 0 the +x direction reads the black pixel on row 90, and the null fallback
		// is not used.
		assertEquals(Color.BLACK, Projection2.sample(direction, map, 0, null));
		assertEquals(Color.RED, Projection2.sample(direction, map, 10, null));
		// Straight up gives the fallback colour that was passed in.
		assertEquals(Color.BLUE, Projection2.sample(new Vector3(0, 1, 0), map, 10, Color.BLUE));
	}
}
