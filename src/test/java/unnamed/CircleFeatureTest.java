package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.CustomScale;
import geometry.Vector3;

// a circle feature: the circle through its three vertices, placed at its nominal size and fitted to an image
class CircleFeatureTest {

	// a circle feature of nominal diameter 0.1 on a frame at (1, 2, 3) in the x-y plane
	private static CircleFeature feature() {
		CircleFeature circle = new CircleFeature();
		CameraFrame frame = new CameraFrame();
		frame.setOrigin(new geometry.ClipRegion(1, 2, 3));
		// The frame's x and y axes are the world's, so its plane is z = 3 through the origin (1,
		// 2, 3).
		frame.orient(new Vector3(1, 0, 0), new Vector3(0, 1, 0), false, false);
		circle.setFrame(frame);
		circle.width = 0.1;
		circle.height = 0.1;
		return circle;
	}

	@Test
	void theCircleRunsThroughItsThreeVertices() {
		CircleFeature circle = feature();
		List<CustomScale> vertices = new ArrayList<>();
		// All three points lie 0.03 from (1, 2, 3) in the plane z = 3, so the circle through them
		// has that centre and radius 0.03.
		vertices.add(new CustomScale(1.03f, 2.0f, 3.0f));
		vertices.add(new CustomScale(1.0f, 2.03f, 3.0f));
		vertices.add(new CustomScale(0.97f, 2.0f, 3.0f));
		circle.points = vertices;
		circle.shapeDefined = true;
		circle.rebuildGeometry();
		assertEquals(0.03, circle.getRadiusValue(), 1e-6);
		assertEquals(CircleFeature.SEGMENTS, circle.getOutline().size());
		// a point on the circle, one at its centre
		assertEquals(0.0, circle.distanceTo(1.0, 1.97, 3.0), 1e-6);
		// The distance is to the outline, not to the disc, so the centre lies one radius away from
		// it.
		assertEquals(0.03, circle.distanceTo(1.0, 2.0, 3.0), 1e-6);
	}

	// the dimension table gives whole and fractional numbers alike (centre x 1, diameter 0.06)
	@Test
	void theDimensionTableFormatsEveryNumberAlike() {
		CircleFeature circle = new CircleFeature(null, new Context(null, null));
		circle.setFrame(feature().getReferenceFrame());
		circle.points = new ArrayList<>(List.of(new CustomScale(1.03f, 2.0f, 3.0f), new CustomScale(1.0f, 2.03f, 3.0f),
				new CustomScale(0.97f, 2.0f, 3.0f)));
		circle.shapeDefined = true;
		circle.rebuildGeometry();
		Map<SettingsKey, String> values = circle.getDimensionValues();
		// The decimal separator is a comma, and a whole number still shows one decimal place.
		assertEquals("1,0", values.get(CenterHandle.CENTER_X));
		// The diameter is twice the fitted radius: 2 × 0.03 = 0.06.
		assertEquals("0,06", values.get(CircleProperty.DIAMETER));
	}

	@Test
	void placesItsVerticesAtTheNominalSizeAndFitsThemToTheImage(@TempDir Path dir) throws Exception {
		// a dark disc of the nominal radius 0.05 m on a light image 0.2 m wide (0.5 mm per pixel), square to the frame
		BufferedImage image = new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 400, 400);
		g.setColor(Color.BLACK);
		// The disc spans pixels 100 to 300: 200 px × 0.5 mm = 0.1 m across, centred in the image.
		g.fillOval(100, 100, 200, 200);
		g.dispose();
		File file = dir.resolve("circle.png").toFile();
		ImageIO.write(image, "png", file);

		CircleFeature circle = feature();
		// The image frame copies the feature's frame, so the image lies in the plane z = 3 and
		// square to it.
		CameraFrame imageFrame = new CameraFrame(circle.getReferenceFrame());
		circle.setImageInfo(1, new ImageInfo(file.getPath(), 0.2, imageFrame));
		// The vertices have to be placed before the fit, which starts from them.
		assertTrue(circle.initializeVertices());
		assertTrue(circle.fitFromImage());
		assertTrue(circle.isMeasured());
		assertEquals(3, circle.getVertexCount());
		// the vertices lie on the fitted plane (the image's), at the nominal radius
		for (CustomScale p : circle.points) {
			assertEquals(3.0, p.z, 1e-5);
		}
		// The fitted radius matches the drawn disc: half of 0.1 m.
		assertEquals(0.05, circle.getRadiusValue(), 1e-5);
	}

	@Test
	void aFitNeedsAnImage() {
		CircleFeature circle = feature();
		assertTrue(circle.initializeVertices());
		// Placing the vertices needs no image, but the fit returns false while no image is set.
		assertFalse(circle.fitFromImage());
	}
}
