package unnamed;

// the fit parameters that FeatureFlags offers to the settings panel
public enum SettingName implements SettingsKey {

	RATIO_TOLERANCE_DELTA_RADIUS(PipeDiameterSetting.SCALAR_GENERIC),
	SEARCH_VOL_SIZE(PipeDiameterSetting.SCALAR_GENERIC),
	ACCEPT_FIT_DIST(PipeDiameterSetting.LENGTH_GENERIC),
	CYL_RADIUS_ALLOWED_MAX(PipeDiameterSetting.LENGTH_GENERIC),
	CYL_RADIUS_ALLOWED_MIN(PipeDiameterSetting.LENGTH_GENERIC),
	/**
	 * A null setting makes this key a yes/no flag rather than a number.
	 */
	CYL_ENABLE_RADIUS_CONSTRAINT(null),
	SPHERE_RADIUS_ALLOWED_MAX(PipeDiameterSetting.LENGTH_GENERIC),
	SPHERE_RADIUS_ALLOWED_MIN(PipeDiameterSetting.LENGTH_GENERIC),
	SPHERE_ENABLE_RADIUS_CONSTRAINT(null),
	RATIO_TOLERANCE_AXIS(PipeDiameterSetting.SCALAR_GENERIC),
	SEARCH_HALF_THICK_DEFAULT(PipeDiameterSetting.LENGTH_GENERIC),
	PRECISION_LOW_QUALITY(PipeDiameterSetting.SCALAR_GENERIC),
	PRECISION_HIGH_QUALITY(PipeDiameterSetting.SCALAR_GENERIC),
	PLANE_WITH_TEXTURE_HQ(null);

	private final SettingInfo info;

	// setting: the kind of number the key holds, null for a yes/no flag
	SettingName(PipeDiameterSetting setting) {
		// Each constant builds its SettingInfo once, so getInfo returns the same object on every
		// call.
		info = new SettingInfo(setting);
	}

	@Override
	public SettingInfo getInfo() {
		return info;
	}
}
