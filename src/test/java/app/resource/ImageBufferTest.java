/*
 * Tests ImageBuffer's aspect-keeping resize and its hit search. The hit search turns panorama
 * pixels that lie inside a direction contour and carry a depth value into points, each coloured
 * from the panorama.
 */
package app.resource;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.Point32;
import unnamed.Hit;

class ImageBufferTest {

	@Test
	void resizeKeepsAspect() {
		ImageBuffer buffer = ImageBuffer.of(new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB), Filter.DEFAULT);
		BufferedImage scaled = buffer.resize(200, false).getImage();
		// Scaling 400x100 to a width of 200 halves both sides, so the height becomes 50.
		assertEquals(200, scaled.getWidth());
		assertEquals(50, scaled.getHeight());
		assertEquals(64, buffer.resize(64, true).getImage().getHeight());
		assertNull(ImageBuffer.of(null, Filter.DEFAULT));
	}

	@Test
	void findHitsInsideContour() {
		// a panorama of 360 x 180 pixels: green everywhere; the depth map says 2 m for a patch ahead, nothing elsewhere
		BufferedImage colours = new BufferedImage(360, 180, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 360; x++) {
			for (int y = 0; y < 180; y++) {
				colours.setRGB(x, y, Color.GREEN.getRGB());
			}
		}
		BufferedImage depth = new BufferedImage(360, 180, BufferedImage.TYPE_INT_RGB);
		for (int x = 170; x < 180; x++) {
			for (int y = 85; y < 95; y++) {
				// The raw value 2000 comes out as the distance 2.0 asserted below, a factor of
				// 1000. The 10 by 10 patch gives the 100 hits expected.
				depth.setRGB(x, y, 2000);
			}
		}
		ImageBuffer buffer = ImageBuffer.of(colours, Filter.DEFAULT);
		// a contour around +x (the middle of the panorama), about 33 degrees wide
		List<Point32> contour = List.of(new Point32(1, -0.3, -0.3), new Point32(1, 0.3, 0.3));
		List<Hit> told = new ArrayList<>();
		List<Hit> hits = buffer.findHits(depth, 0, null, null, contour, 1, false, "test", told::add);
		assertEquals(100, hits.size());
		assertEquals(hits, told);
		for (Hit hit : hits) {
			double distance = Math.sqrt(hit.getX() * hit.getX() + hit.getY() * hit.getY() + hit.getZ() * hit.getZ());
			assertEquals(2.0, distance, 1e-4);
			// Only the low 24 bits are compared, because getRGB includes an alpha byte that the
			// hit's colour leaves out.
			assertEquals(Color.GREEN.getRGB() & 0xFFFFFF, hit.getColor());
		}
		// every second pixel, and only within a region
		assertEquals(25, buffer.findHits(depth, 0, null, null, contour, 2, false, "test", null).size());
		assertEquals(10, buffer.findHits(depth, 0, null, new Rectangle(170, 85, 10, 1), contour, 1, true, "test", null).size());
	}
}
