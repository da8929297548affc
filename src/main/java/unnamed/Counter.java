package unnamed;

// a program-wide counter, zero until something counts
public final class Counter {

	private static int count;

	private Counter() {
	}

	/**
	 * synchronized so a count set on one thread is seen by readers on others
	 */
	public static synchronized int getCount() {
		return count;
	}

	public static synchronized void setCount(int value) {
		count = value;
	}

	// a flag of the path chooser: non-zero, so no context is set when a path is given
	public static int value() {
		return 1;
	}
}
