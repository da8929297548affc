package unnamed;

// the flags read by the section window before it counts and saves; there are some from the start
public final class Flags {

	/**
	 * Starts empty.
	 */
	private static int[] flags = new int[0];

	private Flags() {
	}

	public static int[] get() {
		return flags;
	}

	/**
	 * Keeps the caller's array itself, and get returns that same array.
	 */
	public static void set(int[] values) {
		flags = values;
	}
}
