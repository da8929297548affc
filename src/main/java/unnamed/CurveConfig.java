package unnamed;

// the curve the 3D tab's levels follow
public final class CurveConfig {

	/**
	 * volatile, so a mode set on one thread is seen by readers on other threads.
	 */
	private static volatile CurveMode mode = CurveMode.LINEAR;

	private CurveConfig() {
	}

	public static CurveMode getMode() {
		return mode;
	}

	public static void setMode(CurveMode newMode) {
		mode = newMode;
	}
}
