package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// the main window's Images menu, on the frame MainWindow2 builds: each entry runs its part up to where it stops
class ImagesMenuTest {

	// the run's context, made before the main window as the start makes it
	private final AppContext context = new AppContext();
	private final ContentPane frame = new ContentPane(null);

	@AfterEach
	void close() {
		frame.dispose();
	}

	private JMenuItem item(String label) {
		return SceneEditFrameTest.find(frame.getJMenuBar(), JMenu.class).stream().filter(m -> "Images".equals(m.getText()))
				.flatMap(m -> SceneEditFrameTest.find(m.getPopupMenu(), JMenuItem.class).stream())
				.filter(i -> label.equals(i.getText())).findFirst().orElseThrow();
	}

	// the first line of the program's own code the exception came from
	private static String origin(Throwable e) {
		StackTraceElement at = Arrays.stream(e.getStackTrace()).filter(s -> !s.getClassName().matches("(java|sun|jdk)\\..*"))
				.findFirst().orElseThrow();
		return at.getClassName() + "." + at.getMethodName() + ":" + at.getLineNumber();
	}

	// Make image: the image dialog's class can't load, its static file filter takes its hidden extensions (strings[22])
	@Test
	void imageDialogStopsAtItsHiddenFilter() {
		Throwable e = assertThrows(ExceptionInInitializerError.class, item("Make image")::doClick);
		assertInstanceOf(IllegalArgumentException.class, e.getCause());
	}

	// Record: the recorder is made over the main window and stops at its hidden file name (STRINGS[13])
	@Test
	void recorderStopsAtItsHiddenFileName() {
		assertEquals("unnamed.RecorderDialog.<init>:144", origin(assertThrows(NullPointerException.class, item("Record")::doClick)));
		assertTrue(Arrays.stream(frame.getOwnedWindows()).anyMatch(RecorderDialog.class::isInstance));
	}

	// Stitch fisheye images: the pipeline loads OpenCV, then stops at its hidden calibration path (STRINGS[10])
	@Test
	void stitcherStopsAtItsHiddenCalibrationPath() {
		NullPointerException e = assertThrows(NullPointerException.class, item("Stitch fisheye images")::doClick);
		assertEquals("app.fisheye.FisheyeStitcher.runPipeline:67", origin(e));
	}

	// Load image caches: the chosen source's caches are loaded, then its tiles built up to the hidden MESSAGES[23]
	@Test
	void loadsTheChosenSourcesCaches(@TempDir Path dir) throws Exception {
		ImageLoadTaskTest.source(dir);
		Thread chooser = LoadDataActionTest.choose(dir.resolve("src.txt").toFile());
		NullPointerException e = assertThrows(NullPointerException.class, item("Load image caches")::doClick);
		chooser.join();
		assertEquals("unnamed.ImageLoadTask.buildTiles:207", origin(e));
	}
}
