package unnamed;

// the description of a settings key: the setting whose value kind it holds (null for a flag)
public final class SettingInfo {

	private final PipeDiameterSetting setting;

	public SettingInfo(PipeDiameterSetting setting) {
		// Null is allowed here and marks a yes/no flag key.
		this.setting = setting;
	}

	public PipeDiameterSetting getSetting() {
		return setting;
	}
}
