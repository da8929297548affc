package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// loading an image source's caches under a slot; building tiles stops at the hidden MESSAGES[23] pattern
class ImageLoadTaskTest {

	@Test
	void loadsTheCachesHoldingOneSlot(@TempDir Path dir) throws Exception {
		ImageReader2 reader = source(dir);
		Semaphore slots = new Semaphore(2);
		List<Object> messages = new ArrayList<>();
		new ImageLoadTask(reader, new IndexConfig(), PickType.VIEW, slots, messages::add, new AtomicInteger(2),
				new AtomicLong(), new ArrayList<>()).runWithRetry();
		assertEquals(1, slots.availablePermits());
		assertEquals(1, messages.size());
	}

	// a cache that can't be read at first is retried after freeing memory; the task still holds one slot
	@Test
	void retriesWithoutTakingMoreSlots(@TempDir Path dir) throws Exception {
		ImageReader2 reader = source(dir);
		Path main = dir.resolve("src/main.png");
		Files.writeString(main, "not yet an image");
		Thread fixer = new Thread(() -> {
			try {
				Thread.sleep(300);
				ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", main.toFile());
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		fixer.start();
		Semaphore slots = new Semaphore(2);
		new ImageLoadTask(reader, new IndexConfig(), PickType.VIEW, slots, m -> { }, new AtomicInteger(2),
				new AtomicLong(), new ArrayList<>()).runWithRetry();
		fixer.join();
		assertEquals(1, slots.availablePermits());
		assertTrue(reader.getSize(new CacheKey[] { CacheKey.MAIN }) > 0);
	}

	// a run interrupted while it waits to retry a cache that can't be read gives its slot back
	@Test
	void givesTheSlotBackWhenInterrupted(@TempDir Path dir) throws Exception {
		ImageReader2 reader = source(dir);
		Files.writeString(dir.resolve("src/main.png"), "not an image");
		Semaphore slots = new Semaphore(2);
		ImageLoadTask task = new ImageLoadTask(reader, new IndexConfig(), PickType.VIEW, slots, m -> { },
				new AtomicInteger(1), new AtomicLong(), new ArrayList<>());
		Thread run = new Thread(() -> {
			try {
				task.runWithRetry();
			} catch (InterruptedException e) {
				// the run ends here
			}
		});
		run.start();
		Thread.sleep(300);
		run.interrupt();
		run.join();
		assertEquals(2, slots.availablePermits());
	}

	// a source without a cache folder is turned down when the task is made, not half made to fail later
	@Test
	void turnsDownASourceWithoutCaches(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("src.txt"), "1 0 0 0\n0 1 0 0\n0 0 1 0\n0 0 0 1\n");
		ImageReader2 reader = new ImageReader2(dir.resolve("src.txt"));
		assertThrows(IllegalArgumentException.class, () -> new ImageLoadTask(reader, new IndexConfig(), PickType.VIEW,
				new Semaphore(1), m -> { }, new AtomicInteger(1), new AtomicLong(), new ArrayList<>()));
	}

	static ImageReader2 source(Path dir) throws Exception {
		Files.writeString(dir.resolve("src.txt"), "1 0 0 0\n0 1 0 0\n0 0 1 0\n0 0 0 1\n");
		Files.createDirectories(dir.resolve("src"));
		for (CacheKey key : new CacheKey[] { CacheKey.MAIN, CacheKey.THUMBNAIL, CacheKey.TILE }) {
			ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", dir.resolve("src").resolve(key.fileName()).toFile());
		}
		return new ImageReader2(dir.resolve("src.txt"));
	}
}
