package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

// the values an item keeps under addresses (its measurements, its settings), with their texts
public class ValueStore {

	/**
	 * Addresses keep the order in which they were first set. Setting one again changes its value
	 * but not its place.
	 */
	private final Map<String, Object> values = new LinkedHashMap<>();

	public Object getValue(String address) {
		return values.get(address);
	}

	public void setValue(String address, Object value) {
		values.put(address, value);
	}

	// the value as text ("" without one)
	public String getText(String address) {
		Object value = values.get(address);
		return value == null ? "" : value.toString();
	}
}
