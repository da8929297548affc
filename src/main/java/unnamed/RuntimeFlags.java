package unnamed;

// flags of the running program that the code reads before it goes on; each has the value of its usual path
public final class RuntimeFlags {

	private RuntimeFlags() {
	}

	// 0: when the SDK's main libraries can't be loaded, its fallback libraries are tried
	public static int getLoadFlag() {
		return 0;
	}

	// 0: a refused licence is only logged
	public static int getLicenseFlag() {
		return 0;
	}

	// off: a share that succeeded ends without a notice event
	public static boolean isEnabled() {
		return false;
	}

	// the flags of the run (none are set; the array is there while the program runs)
	private static final String[] flags = new String[0];

	public static String[] current() {
		// The same empty array is returned on every call.
		return flags;
	}

	// on: the main flow of the geometry code (its loops walk their lists in full)
	public static boolean isMainFlow() {
		return true;
	}

	// off: the alternative flow of the geometry code is not taken
	public static boolean isAltFlow() {
		return false;
	}
}
