package unnamed;

// the properties of a circle feature: its diameter and the directions of its axes
public enum CircleProperty implements SettingsKey {
	/**
	 * Nine direction keys: the x, y and z components of each of the three axes.
	 */
	DIAMETER,
	DIR_X_X, DIR_X_Y, DIR_X_Z,
	DIR_Y_X, DIR_Y_Y, DIR_Y_Z,
	DIR_Z_X, DIR_Z_Y, DIR_Z_Z;

	// a value shown, no setting behind it
	@Override
	public SettingInfo getInfo() {
		return new SettingInfo(null);
	}
}
