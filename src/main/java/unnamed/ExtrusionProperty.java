package unnamed;

// the measured properties of an extruded polygon: its area, the area of its base, its height and its volume
public enum ExtrusionProperty implements SettingsKey {
	AREA,
	AREAUV,
	HEIGHT,
	VOLUME;

	// a measured value, no setting behind it
	@Override
	public SettingInfo getInfo() {
		// Makes a new info on every call, with null in place of a setting.
		return new SettingInfo(null);
	}
}
