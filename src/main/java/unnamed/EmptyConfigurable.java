/*
 * Offers no keys, an empty title and no values. Every field reads as disabled, writes are refused,
 * and observer calls do nothing.
 */
package unnamed;

import java.util.Observer;
import java.util.stream.Stream;

// a Configurable that offers no settings: the target of empty sheet items
public final class EmptyConfigurable implements Configurable {

	@Override
	public String getTitle() {
		return "";
	}

	@Override
	public Stream<SettingsKey> keys() {
		return Stream.empty();
	}

	@Override
	public FieldState getEnabledState(SettingsKey key, Object value) {
		// Every key, known or not, is reported disabled.
		return FieldState.DISABLED;
	}

	@Override
	public Object getValue(SettingsKey key) {
		return null;
	}

	@Override
	public boolean setValue(SettingsKey key, Object value, boolean sync) {
		// False reports that the value was not taken.
		return false;
	}

	@Override
	public void addObserver(SettingsKey key, Observer obs) {
	}

	@Override
	public void removeObserver(SettingsKey key, Observer obs) {
	}

	@Override
	public void notifyChanged(SettingsKey key, Object args) {
	}
}
