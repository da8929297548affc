package unnamed;

// the render settings of the point clouds: the mode (0 the normal one; another mode flips the render toggle of each
// cloud made)
public final class Settings {

	/**
	 * Volatile, so a mode set on one thread is seen by the others.
	 */
	private static volatile int mode;

	private Settings() {
	}

	public static int getMode() {
		return mode;
	}

	public static void setMode(int value) {
		mode = value;
	}
}
