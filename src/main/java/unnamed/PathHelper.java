package unnamed;

import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One executor per device (file-system root), so that the work on one disk runs together; its threads are daemons.
 */
public final class PathHelper {

	private static final Map<String, ExecutorService> executors = new ConcurrentHashMap<>();
	private static final AtomicInteger threads = new AtomicInteger();

	private PathHelper() {
	}

	public static ExecutorService executorFor(Path root) {
		// A null root shares the "" executor, whose threads are named "default".
		String key = root == null ? "" : root.toString();
		// computeIfAbsent on a ConcurrentHashMap makes exactly one pool per key, even when callers
		// race. A cached pool makes threads as needed, with no upper bound.
		return executors.computeIfAbsent(key, k -> Executors.newCachedThreadPool(r -> {
			// One counter over all devices, so thread numbers run on across pools.
			Thread t = new Thread(r, "io-" + (k.isEmpty() ? "default" : k) + "-" + threads.incrementAndGet());
			// Daemon threads do not keep the program running once other threads end.
			t.setDaemon(true);
			return t;
		}));
	}

	/** the threads kept for reading and writing files */
	public static int getIoThreadCount() {
		return 1;
	}
}
