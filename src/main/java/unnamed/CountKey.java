package unnamed;

// the counted properties of an item made of points: the number of its points, and its table of points
public enum CountKey implements SettingsKey {
	NUM_POINTS,
	VERTEX_TABLE;

	// a counted value, no setting behind it
	@Override
	public SettingInfo getInfo() {
		// each call makes a new SettingInfo with nothing behind it
		return new SettingInfo(null);
	}
}
