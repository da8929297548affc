package unnamed;

// the key of a setting offered by a Configurable
public interface SettingsKey {

	// the colour roles of the views
	SettingsKey SELECTED_VERTEX = SelectionState.SELECTED_VERTEX;
	SettingsKey UNSELECTED = SelectionState.UNSELECTED;
	SettingsKey SELECTED = SelectionState.SELECTED;

	// what the key holds: its kind of value
	SettingInfo getInfo();

	// this key as the given key type, or null when it is of another type
	default <T extends SettingsKey> T as(Class<T> type) {
		// isInstance is called on the type, so a null type throws rather than giving null.
		return type.isInstance(this) ? type.cast(this) : null;
	}
}
