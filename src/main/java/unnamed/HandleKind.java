package unnamed;

// the properties of a face region that its handles show: the directions of its axes and its sizes
public enum HandleKind implements SettingsKey {
	/**
	 * Nine direction parts (x, y and z of each axis), then the three sizes.
	 */
	DIR_X_X, DIR_X_Y, DIR_X_Z,
	DIR_Y_X, DIR_Y_Y, DIR_Y_Z,
	DIR_Z_X, DIR_Z_Y, DIR_Z_Z,
	WIDTH, DEPTH, HEIGHT;

	// a value shown, no setting behind it
	@Override
	public SettingInfo getInfo() {
		return new SettingInfo(null);
	}
}
