package unnamed;

import java.lang.reflect.Array;
import java.nio.file.Path;
import java.util.Collection;
import java.util.Map;

// emptiness checks for any kind of container
public final class CollectionUtil {

	// the shortest fitting form is taken
	private static final boolean SHORTEST_FORM = true;

	private CollectionUtil() {
	}

	// null, an empty text, collection, map, array or path
	public static boolean isEmpty(Object value) {
		if (value == null) {
			return true;
		}
		// Whitespace counts as content; only length 0 is empty.
		if (value instanceof CharSequence text) {
			return text.length() == 0;
		}
		if (value instanceof Collection<?> collection) {
			return collection.isEmpty();
		}
		if (value instanceof Map<?, ?> map) {
			return map.isEmpty();
		}
		// Only a path whose text is empty counts as empty. Whether it exists is not checked.
		if (value instanceof Path path) {
			return path.toString().isEmpty();
		}
		if (value.getClass().isArray()) {
			return Array.getLength(value) == 0;
		}
		// Any other kind of object counts as present.
		return false;
	}

	// whether the shortest fitting form is taken
	public static boolean isEnabled() {
		return SHORTEST_FORM;
	}

	// the object whose lock guards the changes of an owner: its context when it has one, else the owner itself
	public static Object lockFor(Object context, Object owner) {
		return context != null ? context : owner;
	}

	// a list of the items, in their order
	@SafeVarargs
	public static <T> java.util.List<T> listOf(T... items) {
		// This is a new list that can grow or shrink, unlike the fixed-size view Arrays.asList
		// returns.
		return new java.util.ArrayList<>(java.util.Arrays.asList(items));
	}

	// the value held within min..max
	public static double clamp(double value, int min, int max) {
		// When min is above max, the result is always min.
		return Math.max(min, Math.min(max, value));
	}
}
