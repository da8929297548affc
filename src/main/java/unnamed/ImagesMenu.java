package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import app.fisheye.FisheyeStitcher;

/**
 * The main window's menu of the image windows and jobs that nothing else opens: the image dialog (a scene's image
 * made from a source image), the sound recorder, the fisheye rig's pose pipeline and the loading of an image
 * source's caches. Each opens over the main window.
 */
public final class ImagesMenu {

	private ImagesMenu() {
	}

	public static void addTo(ContentPane frame) {
		frame.addEntry("Images", "Make image", () -> new ImageDialog(frame, null, ImageType.PANO, "image"));
		frame.addEntry("Images", "Record", () -> new RecorderDialog(frame));
		frame.addEntry("Images", "Stitch fisheye images", FisheyeStitcher::runPipeline);
		frame.addEntry("Images", "Load image caches", () -> {
			FileSelection chosen = FileDialogs.show(DialogMode2.OPEN, frame, List.of());
			if (chosen.isApproved()) {
				// runs only when a file was chosen and approved
				loadCaches(new ImageReader2(chosen.getFile().toPath()));
			}
		});
	}

	// loads the caches of an image source (its description file chosen) under one slot, then cuts its main image
	// into tiles, the whole width as one range
	private static List<Tile> loadCaches(ImageReader2 reader) {
		ImageLoadTask task = new ImageLoadTask(reader, new IndexConfig(), PickType.VIEW, new Semaphore(1),
				message -> Log.log.info(message), new AtomicInteger(1), new AtomicLong(), new ArrayList<>());
		try {
			task.runWithRetry();
		} catch (InterruptedException e) {
			// the interrupt flag is set again so callers still see it; no tiles are made
			Thread.currentThread().interrupt();
			return List.of();
		}
		// one range from 0 to Integer.MAX_VALUE takes the whole width whatever its size
		return task.buildTiles(List.of(new Range(0, Integer.MAX_VALUE)));
	}
}
