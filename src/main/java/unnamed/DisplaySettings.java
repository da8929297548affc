package unnamed;

// the brightness and contrast the views show images with (1 is unchanged)
public final class DisplaySettings {

	/**
	 * Volatile, so a value set on any thread is seen by the next read. 1.0 leaves images as they
	 * are.
	 */
	private static volatile double brightness = 1.0;
	private static volatile double contrast = 1.0;

	private DisplaySettings() {
	}

	public static double getBrightness() {
		return brightness;
	}

	public static void setBrightness(double value) {
		brightness = value;
	}

	public static double getContrast() {
		return contrast;
	}

	public static void setContrast(double value) {
		contrast = value;
	}
}
