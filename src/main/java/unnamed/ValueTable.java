package unnamed;

import java.util.AbstractMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

// named values in the order they were put, seen as a table of text keys; PropertyMap builds on it (callers that
// use a PropertyMap without type arguments still see the typed entries declared here)
public abstract class ValueTable {

	// the values by key, in their order
	protected abstract Map<Object, Object> table();

	// the entries, key as text and value as put, in their order (a copy)
	public Set<Map.Entry<String, Object>> entrySet() {
		Set<Map.Entry<String, Object>> entries = new LinkedHashSet<>();
		for (Map.Entry<Object, Object> e : table().entrySet()) {
			// Keys become text through String.valueOf, so a null key reads "null". Two keys with
			// the same text and equal values fold into one entry of the set.
			entries.add(new AbstractMap.SimpleEntry<>(String.valueOf(e.getKey()), e.getValue()));
		}
		return entries;
	}

	// the key at a place in the order
	public Object keyAt(int index) {
		int i = 0;
		// The order is walked from the start on each call, so reaching index n takes n+1 steps. A
		// negative index, or one at or past the size, throws.
		for (Object key : table().keySet()) {
			if (i++ == index) {
				return key;
			}
		}
		throw new IndexOutOfBoundsException(index);
	}

	// the value when it is of the type, else null (kept here so that callers of a PropertyMap without type arguments
	// get the type they ask for)
	public <T> T fetch(Object key, Class<T> type) {
		Object v = table().get(key);
		// A missing key, a null value and a value of another type all give null.
		return type.isInstance(v) ? type.cast(v) : null;
	}
}
