package unnamed;

// switches for timing and debugging output, and the tag of the step being timed
public final class DebugSettings {

	// timers measure (RollingTimer.create gives working timers)
	public static volatile boolean timingEnabled = true;

	// debugging output; also makes timers measure
	public static volatile boolean debugEnabled = false;

	/**
	 * Volatile, so a tag set on one thread is seen by the others.
	 */
	private static volatile String tag;

	private DebugSettings() {
	}

	public static String getTag() {
		return tag;
	}

	public static void setTag(String value) {
		tag = value;
	}
}
