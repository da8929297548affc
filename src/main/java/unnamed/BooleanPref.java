package unnamed;

// yes/no preferences of the program's look, read from the stored preferences (absent: no)
public enum BooleanPref {
	// the program runs on a touch screen: the dockables offer no actions of their own
	TOUCH_SCREEN("touch.screen");

	private final String key;

	BooleanPref(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	public boolean get() {
		Preferences prefs = Preferences.getCurrent();
		// With no current preferences or no stored value, parseBoolean gets null and yields false;
		// only "true", in any case, yields true.
		String value = prefs == null ? null : prefs.getStored(key);
		return Boolean.parseBoolean(value);
	}
}
