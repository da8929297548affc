package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

// named values in the order they were put
public class ConfigMap {

	private final Map<String, Object> values = new LinkedHashMap<>();

	public Object put(String key, Object value) {
		return values.put(key, value);
	}

	public Object get(Object key) {
		return values.get(key);
	}

	public boolean containsKey(Object key) {
		return values.containsKey(key);
	}

	public Set<String> keys() {
		return values.keySet();
	}

	public Set<Map.Entry<String, Object>> entries() {
		return values.entrySet();
	}

	// the value as a boolean: a Boolean or the text true/false; def when missing
	public boolean getBoolean(String key, boolean def) {
		Object v = values.get(key);
		if (v instanceof Boolean b) {
			return b;
		}
		return v == null ? def : Boolean.parseBoolean(v.toString().trim());
	}

	// the value as a double: a Number or a number text; def when missing
	public double getDouble(String key, double def) {
		Object v = values.get(key);
		if (v instanceof Number n) {
			return n.doubleValue();
		}
		return v == null ? def : Double.parseDouble(v.toString().trim());
	}
}
