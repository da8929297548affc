package unnamed;

// how patches are made over images and views
public enum PatchMode {
	DISABLED,
	AUGMENT,
	VIRTUAL,
	DEMO_PATCH,
	DEMO_HQ_FLATTEN;

	// the mode's name in the current language
	public String getDisplayName() {
		// The key comes from the lower-case name, e.g. DEMO_PATCH gives "patch.mode.demo_patch".
		return Translator.translate("patch.mode." + name().toLowerCase());
	}
}
