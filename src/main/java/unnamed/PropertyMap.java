package unnamed;

import java.util.AbstractMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// named values in the order they were put
public class PropertyMap<K, V> extends ValueTable {

	// the entries as texts: the key and the value each as text
	public static final class Entries extends LinkedHashSet<Map.Entry<String, String>> {
		private static final long serialVersionUID = 1L;
	}

	/**
	 * The inherited ValueTable works on this map through table(). Only putPair fills seconds.
	 */
	private final Map<Object, Object> values = new LinkedHashMap<>();

	@Override
	protected Map<Object, Object> table() {
		return values;
	}

	public Object put(K key, V value) {
		return values.put(key, value);
	}

	public Object get(Object key) {
		return values.get(key);
	}

	public boolean containsKey(Object key) {
		return values.containsKey(key);
	}

	public Object remove(Object key) {
		return values.remove(key);
	}

	public Set<Object> keys() {
		return values.keySet();
	}

	public int size() {
		return values.size();
	}

	// the entries, key and value as text (a null value stays null)
	public Entries entries() {
		Entries entries = new Entries();
		for (Map.Entry<Object, Object> e : values.entrySet()) {
			Object v = e.getValue();
			// Entries is a set, so two keys with the same text and the same value text, e.g. 1 and
			// "1", give one entry.
			entries.add(new AbstractMap.SimpleEntry<>(String.valueOf(e.getKey()), v == null ? null : v.toString()));
		}
		return entries;
	}

	// the value of a named property
	public Object getProperty(String name) {
		return values.get(name);
	}

	public boolean hasProperty(String name) {
		return values.containsKey(name);
	}

	// the value as a boolean: a Boolean or the text true/false; def when missing
	public boolean getBoolean(Object key, boolean def) {
		Object v = values.get(key);
		// A text other than "true" (case ignored) gives false, e.g. "yes" gives false.
		if (v instanceof Boolean b) {
			return b;
		}
		return v == null ? def : Boolean.parseBoolean(v.toString().trim());
	}

	// the value as a double: a Number or a number text; def when missing
	public double getDouble(Object key, double def) {
		Object v = values.get(key);
		if (v instanceof Number n) {
			return n.doubleValue();
		}
		// A text that is not a number throws NumberFormatException; def applies only when the key
		// is missing or null.
		return v == null ? def : Double.parseDouble(v.toString().trim());
	}

	public float getFloat(Object key, float def) {
		return (float) getDouble(key, def);
	}

	public int getInt(Object key, int def) {
		Object v = values.get(key);
		if (v instanceof Number n) {
			// intValue truncates, so 2.9 gives 2, but the text "2.9" throws.
			return n.intValue();
		}
		return v == null ? def : Integer.parseInt(v.toString().trim());
	}

	// the entries whose values are property maps themselves (the children)
	public Set<Map.Entry<Object, Object>> childEntries() {
		Set<Map.Entry<Object, Object>> children = new LinkedHashSet<>();
		for (Map.Entry<Object, Object> e : values.entrySet()) {
			// Only PropertyMap values count as children; PropertyMap2 and other maps do not.
			if (e.getValue() instanceof PropertyMap) {
				children.add(e);
			}
		}
		return children;
	}


	// the value as text; def when missing
	public String getString(Object key, String def) {
		Object v = values.get(key);
		return v == null ? def : v.toString();
	}

	// a pair of values under one key: the first is what get gives, the second what getSecond gives
	private final Map<Object, Object> seconds = new LinkedHashMap<>();

	public void putPair(Object key, Object first, Object second) {
		// put and remove leave seconds alone, so a second value outlives its key's first value.
		values.put(key, first);
		seconds.put(key, second);
	}

	public Object getSecond(Object key) {
		return seconds.get(key);
	}

	// puts every value of the other map (the other's order)
	public void putAll(PropertyMap<?, ?> other) {
		if (other != null) {
			// On a shared key the other's value wins, and the key keeps its old position. New keys
			// are appended in the other's order.
			values.putAll(other.values);
			seconds.putAll(other.seconds);
		}
	}

}
