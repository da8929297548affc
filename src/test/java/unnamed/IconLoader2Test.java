/*
 * Exercises IconLoader2's image loading, icon scaling, saving of its static loadedPaths list and
 * its URL check. Before each test a 40x30 red PNG is written beside the compiled test class, and
 * the base path is set to /unnamed/ so the bare file name is found as a class-path resource. After
 * each test the base path is restored, the image deleted and the shared static list cleared.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class IconLoader2Test {

	@TempDir
	Path dir;

	private String savedBase;

	private Path image;

	// a 40x30 red image made here, in the class path folder of this test (package unnamed)
	@BeforeEach
	void makeImage() throws Exception {
		savedBase = ResourceLocator.getBasePath();
		// Turning the class resource into a Path works only while the test classes sit in a folder
		// on disk.
		Path folder = Paths.get(IconLoader2Test.class.getResource("IconLoader2Test.class").toURI()).getParent();
		image = folder.resolve("IconLoader2Test-image.png");
		BufferedImage red = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++) {
			for (int y = 0; y < 30; y++) {
				red.setRGB(x, y, Color.RED.getRGB());
			}
		}
		ImageIO.write(red, "png", image.toFile());
		ResourceLocator.setBasePath("/unnamed/");
		// Cleared so paths looked up by earlier tests don't appear in the saved file.
		IconLoader2.loadedPaths.clear();
	}

	@AfterEach
	void restore() throws Exception {
		ResourceLocator.setBasePath(savedBase);
		Files.deleteIfExists(image);
		IconLoader2.loadedPaths.clear();
	}

	@Test
	void loadsAPackagedImageAndScalesItToTheIconSize() {
		BufferedImage loaded = IconLoader2.loadBufferedImage(Paths.get("IconLoader2Test-image.png"));
		assertEquals(40, loaded.getWidth());
		assertEquals(Color.RED.getRGB(), loaded.getRGB(5, 5));

		// The 40x30 image comes back as a 20x20 icon, so the size is applied to both sides
		// whatever the proportions.
		ImageIcon icon = IconLoader2.loadScaledIcon("IconLoader2Test-image.png", 20);
		assertEquals(20, icon.getIconWidth());
		assertEquals(20, icon.getIconHeight());
	}

	@Test
	void savesTheLookedUpPathsOneALine() throws Exception {
		// The log folder does not exist yet; saveLoadedPaths must create it for the read below to
		// succeed.
		Path out = dir.resolve("log/icons.txt");
		IconLoader2.loadedPaths.add(Paths.get("a", "one.png"));
		IconLoader2.loadedPaths.add(Paths.get("b", "two.svg"));
		IconLoader2.saveLoadedPaths(out);
		assertEquals(List.of(Paths.get("a", "one.png").toString(), Paths.get("b", "two.svg").toString()), Files.readAllLines(out));

		// nothing looked up: an empty file
		IconLoader2.loadedPaths.clear();
		// Saving again replaces the earlier content rather than adding to it.
		IconLoader2.saveLoadedPaths(out);
		assertEquals(List.of(), Files.readAllLines(out));
	}

	@Test
	void urlExistsOnlyForAnExistingFile() throws Exception {
		Path file = Files.writeString(dir.resolve("x.png"), "x");
		assertTrue(IconLoader2.urlExists(file.toUri().toURL()));
		assertFalse(IconLoader2.urlExists(dir.resolve("missing.png").toUri().toURL()));
		// A null URL gives false rather than an exception.
		assertFalse(IconLoader2.urlExists(null));
	}
}
