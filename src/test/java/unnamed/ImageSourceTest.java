/*
 * Checks how an ImageSource maps image pixels to world points and back. The first test writes a
 * blank 200 by 100 PNG into a temporary folder and loads it through a scene. It then checks the
 * corners taken from the image size, the round trip between toWorld and toScreen, that copies map
 * points the same way, and that deleting the file removes it. The second test sets all four
 * corners by hand and checks the scale and mapping that applySourceCorners derives from them.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.CustomScale;
import geometry.Point2;
import geometry.Point22;
import geometry.Point32;

class ImageSourceTest {

	@TempDir
	Path dir;

	@Test
	void placesImageAndDeletesFile() throws Exception {
		Path file = dir.resolve("plan.png");
		ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", file.toFile());
		// The file is given to the source by a relative name, and deleteFile removes dir/plan.png,
		// so the scene's folder is where that name is found.
		Scene2 scene = new Scene2("scene", dir, null);

		ImageSource source = new ImageSource();
		source.setState(DocState.PUBLISHED);
		source.setFile(Path.of("plan.png"), scene);
		// the image's size gives its corners: pixel (0, 0) at world (0, 0), pixel (199, 99) at world (-20, -10)
		assertEquals(new Point22(199f, 99f), source.getCornerD());
		assertEquals(new CustomScale(-20f, 0f, -10f), source.getCornerC());
		Point2 pixel = source.toScreen(new Point32(-20, 0, -10));
		assertEquals(199, pixel.x, 1e-6);
		assertEquals(99, pixel.y, 1e-6);
		// Pixel (50, 25) is sent to the world and back, and must come back unchanged;
		// toSourceSpace must agree with toWorld on the height (z).
		Point32 world = source.toWorld(new Point2(50, 25));
		Point2 back = source.toScreen(world);
		assertEquals(50, back.x, 1e-6);
		assertEquals(25, back.y, 1e-6);
		assertEquals(world.z, source.toSourceSpace(50, 25).z, 1e-6);

		// a copy places the image the same way
		ImageSource copy = ImageSource.copy(source);
		assertEquals(pixel.x, copy.toScreen(new Point32(-20, 0, -10)).x, 1e-6);
		// The static copy and the copy constructor must both keep the forward scale of the source.
		assertEquals(source.getForwardScale(), new ImageSource(source).getForwardScale(), 1e-12);

		// deleteFile reports true when the file is removed, and the file must be gone from the
		// folder afterwards.
		assertTrue(source.deleteFile(scene));
		assertFalse(Files.exists(file));
	}

	@Test
	void movedCornersMoveTransform() {
		ImageSource source = new ImageSource();
		source.setSourceCornerA(new CustomScale(10f, 0f, 10f));
		source.setSourceCornerB(new Point22(0f, 0f));
		source.setSourceCornerC(new CustomScale(30f, 0f, 10f));
		source.setSourceCornerD(new Point22(100f, 0f));
		// World (10, 0, 10) is tied to pixel (0, 0) and world (30, 0, 10) to pixel (100, 0); the
		// corners only take effect once they are applied.
		source.applySourceCorners();
		// 20 world units over 100 pixels
		assertEquals(5.0, source.getScaleValue(), 1e-9);
		// World x 20 lies halfway between 10 and 30, so it maps to pixel 0 + 0.5 × 100 = 50, on
		// the row y = 0.
		Point2 p = source.toScreen(new Point32(20, 0, 10));
		assertEquals(50, p.x, 1e-9);
		assertEquals(0, p.y, 1e-9);
		// nothing to delete while the image's file is not written
		assertTrue(source.deleteFile(null));
	}
}
