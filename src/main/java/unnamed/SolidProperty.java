package unnamed;

// the measured properties of a solid
public enum SolidProperty implements SettingsKey {
	AREA,
	VOLUME;

	// a measured value, no setting behind it
	@Override
	public SettingInfo getInfo() {
		// A fresh info with a null setting on each call.
		return new SettingInfo(null);
	}
}
