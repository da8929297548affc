package unnamed;

// packs colour components into pixel values
public final class Pixel {

	private Pixel() {
	}

	// the opaque RGB value of components from 0 to 255
	public static int rgb(int red, int green, int blue) {
		// Alpha is forced to 0xFF. Example: rgb(255, 128, 0) is 0xFFFF8000; out-of-range parts
		// keep only their low byte.
		return 0xFF000000 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
	}
}
