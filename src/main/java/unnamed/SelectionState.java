package unnamed;

// how an item stands in the view: it picks the colours it is drawn with
public enum SelectionState implements SettingsKey {
	UNSELECTED,
	SELECTED,
	SELECTED_VERTEX,
	HOVERED;

	// a colour role, no setting behind it
	@Override
	public SettingInfo getInfo() {
		// A new info on every call, always with a null setting.
		return new SettingInfo(null);
	}
}
