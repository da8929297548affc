package unnamed;

// the properties every shape has
public enum ShapeProperty implements SettingsKey {
	NAME,
	AREA,
	RADIUS,
	POSITION;

	@Override
	public SettingInfo getInfo() {
		// Each call builds a new info that holds no setting.
		return new SettingInfo(null);
	}
}
