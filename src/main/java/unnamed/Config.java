package unnamed;

// switchable features of the program, each with its default state
public enum Config {
	// evaluation mode
	EVAL(false, false, "evaluation mode"),
	// only the smart edition's features
	SMART_ONLY(false, false, "only the smart edition's features"),
	// reading protected and editable projects
	ProtectedProjectReading(true, false, "reading protected and editable projects"),
	// projects made by the MS creator
	MSCREATOR(true, false, "projects made by the MS creator"),
	// start without the user's extras (plugins, caches)
	SafeMode(false, false, "start without the user's extras"),
	// proof-of-concept features
	POCFeatures(false, false, "proof-of-concept features"),
	// icons from SVG files before raster files
	SVGIconDisplay(true, false, "icons from SVG files before raster files"),
	// windows for a touch screen (kept on top)
	TOUCH_SCREEN(false, false, "windows for a touch screen"),
	// debugging: the plugin manager loads the plugin files of debug builds too
	DebugMode(false, false, "debugging: plugins of debug builds too"),
	// export of models to STEP files: a feature of the advanced editions
	ExportFormat_STEP(true, true, "export of models to STEP files"),
	// the 3D view's settings tab (colour, offset, amount of the view effect)
	view3D(true, false, "the 3D view's settings"),
	// viewing demolition patches over scenes
	DEMOL_VIEW(true, false, "viewing demolition patches"),
	// editing demolition patches
	DEMOL_EDIT(true, false, "editing demolition patches"),
	// collision detection in the simulation
	COLLISION(true, false, "collision detection in the simulation"),
	// segmentation of point clouds
	CloudSegmentation(false, false, "segmentation of point clouds"),
	// construction of objects from scans (the object settings tab)
	ObjectConstruction(false, false, "construction of objects from scans"),
	// automatic detection of objects in scans
	AutoDetection(false, false, "automatic detection of objects"),
	// the 3D view's button that loads the model's autoload files
	ImportAutoload(true, false, "loading the autoload files from the 3D view"),
	// the RF tagger option of the interaction panel
	RFTAG(true, false, "the RF tagger option"),
	// creation of volume objects (cloud and shadow options of the interaction panel)
	VolumeObjectCreation(true, false, "creation of volume objects");

	/**
	 * Volatile, so a feature switched on one thread is seen by readers on other threads.
	 */
	private volatile boolean enabled;
	// whether only the advanced licence editions have the feature
	private final boolean advanced;
	private final String description;

	/**
	 * A feature made this way is not advanced, and its description falls back to the constant
	 * name.
	 */
	Config(boolean enabled) {
		this(enabled, false, null);
	}

	Config(boolean enabled, boolean advanced, String description) {
		this.enabled = enabled;
		this.advanced = advanced;
		this.description = description;
	}

	// the feature is on, and an advanced feature only under an advanced edition of the licence in force
	public boolean isEnabled() {
		// The licence is checked on every call, so a change of edition takes effect without
		// touching the flag.
		return enabled && (!advanced || LicenseStatus.isAdvanced(Connectivity.getType()));
	}

	public boolean isAdvanced() {
		return advanced;
	}

	public String getLabel() {
		// The label is the constant name, so renaming a constant changes what is shown.
		return name();
	}

	public String getDescription() {
		return description != null ? description : getLabel();
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	// whether one of the features is on
	public static boolean isAnyEnabled(Config... features) {
		// The loop stops at the first enabled feature; no features at all gives false.
		for (Config feature : features) {
			if (feature.isEnabled()) {
				return true;
			}
		}
		return false;
	}
}
