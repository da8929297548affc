package unnamed;

import java.awt.Toolkit;

// the display the program shows on: its resolution
public class DisplayConfig {

	// the resolution of the screen, in dots per inch
	public Resolution getResolution() {
		// Read afresh on each call, so a changed screen setting is seen.
		return new Resolution(Toolkit.getDefaultToolkit().getScreenResolution());
	}
}
