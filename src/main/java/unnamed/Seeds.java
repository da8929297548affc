package unnamed;

// helpers on the point lists of outlines and regions
public final class Seeds {

	// how regions keep their values: 0 as floats, else as bytes of their range where they may
	private static int mode = 1;

	private Seeds() {
	}

	public static int mode() {
		return mode;
	}

	public static void setMode(int value) {
		mode = value;
	}
}
