package unnamed;

import java.util.Observer;
import java.util.stream.Stream;

// a provider of settings shown in a settings panel: its keys, their values and whether each can be edited
public interface Configurable {

	// the Configurable that offers nothing
	Configurable DEFAULT = new EmptyConfigurable();

	String getTitle();

	// the keys it offers
	Stream<SettingsKey> keys();

	// whether the field of the key can be edited with the given value of the panel
	FieldState getEnabledState(SettingsKey key, Object value);

	Object getValue(SettingsKey key);

	// sets the value; sync tells that the panel changes it itself; false when the key is not handled
	boolean setValue(SettingsKey key, Object value, boolean sync);

	/**
	 * observers are kept per key; notifyChanged reaches only those of the key it is given
	 */
	void addObserver(SettingsKey key, Observer obs);

	void removeObserver(SettingsKey key, Observer obs);

	// tells the observers of the key that its value changed
	void notifyChanged(SettingsKey key, Object args);
}
