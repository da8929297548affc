package unnamed;

// the fields of an object that a property sheet shows as values
public enum PropertyField implements SettingsKey {
	NAME,
	CREATOR,
	DATE_CREATED,
	EXPORT;

	// a plain value, of no setting
	@Override
	public SettingInfo getInfo() {
		// A SettingInfo of null marks these as plain values with no setting behind them.
		return new SettingInfo(null);
	}
}
