package unnamed;

// two switches the report code tests before it goes on: the first off, the second on (the paths that write)
public final class Guards {

	/**
	 * Nothing in this class sets the first switch, so flagA stays false.
	 */
	private static boolean first = false;
	private static boolean second = true;

	private Guards() {
	}

	public static boolean flagA() {
		return first;
	}

	public static boolean flagB() {
		return second;
	}

	// sets the second switch
	public static void setFlag(boolean value) {
		// Only the second switch can change; being static, the change holds for every caller.
		second = value;
	}
}
