package unnamed;

import java.util.Map;

// puts property values into a table of texts
public final class PropertyFormatter {

	private PropertyFormatter() {
	}

	// the value as text under its key (a missing value is left out)
	public static void put(SettingsKey key, Object value, Map<SettingsKey, String> values) {
		// A null value leaves any text already under the key as it was.
		if (value != null) {
			values.put(key, String.valueOf(value));
		}
	}
}
