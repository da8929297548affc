package unnamed;

// makes the progress shown for tasks
public final class ProgressFactory {

	private ProgressFactory() {
	}

	/**
	 * Each call makes a new progress, active and at zero.
	 */
	public static Progress create(String label) {
		return new Progress(label);
	}
}
