package unnamed;

// the layout flag read by the message cards: zero keeps the card spacing as it is
public final class LayoutFlags {

	/**
	 * A plain static field without volatile; writes on other threads may not be seen.
	 */
	private static int current = 0;

	private LayoutFlags() {
	}

	public static int current() {
		return current;
	}

	public static void set(int value) {
		current = value;
	}
}
