package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Hears how far an indexing run is: the share of points read and of bytes handled, and each source file finished.
 */
public class ProgressCallback {

	private volatile float progress;
	private volatile float usage;
	/**
	 * Guarded by its own lock; getFinished hands out a copy so callers can iterate while files
	 * keep finishing.
	 */
	private final List<String> finished = new ArrayList<>();

	public void accept(float progress, float usage) {
		this.progress = progress;
		this.usage = usage;
	}

	public void markFinished(String name) {
		synchronized (finished) {
			finished.add(name);
		}
	}

	public float getProgress() {
		return progress;
	}

	public float getUsage() {
		return usage;
	}

	public List<String> getFinished() {
		synchronized (finished) {
			return new ArrayList<>(finished);
		}
	}
}
