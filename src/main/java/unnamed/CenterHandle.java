package unnamed;

// the coordinates of the centre of a measured feature
public enum CenterHandle implements SettingsKey {
	CENTER_X, CENTER_Y, CENTER_Z;

	// a value shown, no setting behind it
	@Override
	public SettingInfo getInfo() {
		// Each call makes a new info.
		return new SettingInfo(null);
	}
}
