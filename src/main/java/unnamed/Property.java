package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

// the properties of a context's views: named values (numbers, texts)
public class Property {

	/**
	 * Insertion order is kept. Every access locks the instance, so threads can share it.
	 */
	private final Map<Object, Object> values = new LinkedHashMap<>();

	// the value of the key as text, or the default when the key has none
	public synchronized String getProperty(Object key, String defaultValue) {
		// A key set to null counts as missing and gives the default.
		Object value = values.get(key);
		return value == null ? defaultValue : value.toString();
	}

	// the value of the key, or null
	public synchronized Object getValue(Object key) {
		return values.get(key);
	}

	public synchronized void setValue(Object key, Object value) {
		values.put(key, value);
	}
}
