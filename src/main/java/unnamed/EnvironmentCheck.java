package unnamed;

import java.awt.GraphicsEnvironment;

// what the running environment offers
public final class EnvironmentCheck {

	private EnvironmentCheck() {
	}

	// whether there is a display to show windows on (exporting asks for a file in one)
	public static boolean isAvailable() {
		// Headless means there is no display, keyboard or mouse, so dialogs can't open.
		return !GraphicsEnvironment.isHeadless();
	}
}
