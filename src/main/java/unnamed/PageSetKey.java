package unnamed;

// the properties of a set of pages
public enum PageSetKey implements SettingsKey {
	// how many pages (campaigns) the set holds
	NUM_CAMPAIGNS;

	// a plain value, of no setting
	@Override
	public SettingInfo getInfo() {
		// A fresh info is made on every call; no instance is shared between keys.
		return new SettingInfo(null);
	}
}
