package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Properties;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.resource.Format;
import geometry.ClipRegion;
import geometry.Matrix4;

// the session ImageDialog sets up and runs (the dialog class itself can't load: its static block makes a file filter
// from its hidden extensions, strings[22], strings[20], ...)
class ImageSessionTest {

	@TempDir
	Path dir;

	@Test
	void runsSessionAsDialogDoes() throws Exception {
		WorkspaceFile workspace = new WorkspaceFile(dir.resolve("project.xml"), new Properties(), Instant.now());
		Matrix4 placement = new Matrix4();
		placement.setIdentity();
		// translation (1, 2, 3); its z comes back as m23 of the result's matrix
		placement.setTranslation(new org.jogamp.vecmath.Vector3d(1, 2, 3));
		ImageSession session = ImageSession.create(workspace, placement, ImageType.PANO, "hall", false);
		// the session folder is the workspace file's folder, and the output takes the session name
		// with .png
		assertEquals(dir, session.getDirectory());
		assertEquals(dir.resolve("hall.png"), session.getOutputFile());
		assertEquals(1, session.getPaths().size());
		// a blank name is refused
		assertFalse(session.prepare(false, " "));

		BufferedImage pano = new BufferedImage(3000, 1500, BufferedImage.TYPE_INT_RGB);
		// a 2:1 image is supported; a 10 by 20 portrait one is not
		assertTrue(ImageSession.isSupported(pano));
		assertFalse(ImageSession.isSupported(new BufferedImage(10, 20, BufferedImage.TYPE_INT_RGB)));
		Progress progress = ProgressFactory.create("make");

		// the dialog's start: name and format, description and folder, then the run with the chosen scene
		session.setName("hall");
		session.setFormat(Format._2K);
		session.setDescription("north wing").setFolder("images");
		// get waits for the run to finish before anything is checked
		session.start(pano, dir.resolve("pano.jpg").toFile(), session.getScenes().get(0), true, progress).get();
		assertEquals(0, session.getPendingCount());
		assertEquals(PublishOutcome.SUCCESS, session.getOutcome());
		Path out = dir.resolve("images").resolve("hall.png");
		BufferedImage written = ImageIO.read(out.toFile());
		// the 2K format writes 2048 by 1024, keeping the source's 2:1 ratio
		assertEquals(2048, written.getWidth());
		assertEquals(1024, written.getHeight());
		// the description is saved as a text file beside the image, with the same base name
		assertEquals("north wing", Files.readString(dir.resolve("images").resolve("hall.txt")));
		assertTrue(session.getResult().isComplete());
		assertEquals(256, session.getResult().getPreview().getImage().getWidth());
		assertEquals(3.0, session.getResult().getMatrix().m23);
		assertEquals(100f, progress.getProgress());
		// the image is placed in the scene, which the dialog then finds under a world point the image covers
		Scene2 scene = session.getScenes().get(0);
		// the scene holds the image path relative to the session folder
		assertEquals(Path.of("images", "hall.png"), scene.getImage().getFile());
		// (-100, 0, -50) is under the image and finds the scene; (100, 0, 50) is not and finds
		// none
		assertSame(scene, session.findScene(new ClipRegion(-100, 0, -50)));
		assertNull(session.findScene(new ClipRegion(100, 0, 50)));

		// the preview run (process) writes nothing; the largest format the source is high enough for is 2K
		assertTrue(session.prepare(true, "hall2"));
		assertEquals(Format._2K, session.getFormat());
		session.process().get();
		assertEquals(PublishOutcome.SKIPPED, session.getOutcome());
		assertFalse(session.getResult().isComplete());
		// the preview leaves no file behind
		assertFalse(Files.exists(dir.resolve("images").resolve("hall2.png")));
	}

	@Test
	void noSourceNoResult() throws Exception {
		ImageSession session = ImageSession.create(new WorkspaceFile(dir.resolve("p.xml"), new Properties(), Instant.now()),
				null, ImageType.VIRTUAL, "v", false);
		assertTrue(session.isVirtual());
		session.process().get();
		assertEquals(PublishOutcome.FAILURE, session.getOutcome());
		assertNull(session.getResult());
		assertEquals(ImageResolution.NONE, ImageResolution.forHeight(300));
		// a height of 300 is too low for any resolution; 2048 reaches 4K
		assertEquals(ImageResolution.R4K, ImageResolution.forHeight(2048));
	}
}
