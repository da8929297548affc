package unnamed;

// a program-wide counter, zero until something counts
public final class Counter {

	private static int count;

	private Counter() {
	}

	public static synchronized int getCount() {
		return count;
	}

	public static synchronized void setCount(int value) {
		count = value;
	}
}
