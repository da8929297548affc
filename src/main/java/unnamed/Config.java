package unnamed;

// switchable features of the program, each with its default state
public enum Config {
	// evaluation mode
	EVAL(false),
	// only the smart edition's features
	SMART_ONLY(false),
	// reading protected and editable projects
	ProtectedProjectReading(true),
	// projects made by the MS creator
	MSCREATOR(true),
	// start without the user's extras (plugins, caches)
	SafeMode(false),
	// proof-of-concept features
	POCFeatures(false),
	// icons from SVG files before raster files
	SVGIconDisplay(true),
	// windows for a touch screen (kept on top)
	TOUCH_SCREEN(false);

	private volatile boolean enabled;

	Config(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
