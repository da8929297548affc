package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

// the metadata of an entry: named texts, in their order
public class Metadata {

	/**
	 * A LinkedHashMap keeps names in first-put order. Putting an existing name replaces its value
	 * but keeps its place.
	 */
	private final Map<String, String> values = new LinkedHashMap<>();

	public void put(String name, String value) {
		values.put(name, value);
	}

	public String get(String name) {
		return values.get(name);
	}
}
