package unnamed;

import java.util.LinkedHashMap;

// named values kept in the order they were put
public class PropertyMap2 extends LinkedHashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	// the value as text (null when missing)
	public String getString(String key) {
		Object v = get(key);
		// A missing key and a key set to null both give null.
		return v == null ? null : v.toString();
	}

	public void set(String key, Object value) {
		put(key, value);
	}
}
