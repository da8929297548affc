package unnamed;

// whether the point clouds are drawn with their shader effects (picked point, lighting)
public final class RenderToggle {

	/**
	 * Volatile so a change is seen by other threads at once; drawing starts with the effects on.
	 */
	private static volatile boolean enabled = true;

	private RenderToggle() {
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean value) {
		enabled = value;
	}
}
