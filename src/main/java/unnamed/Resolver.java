package unnamed;

import java.lang.reflect.Method;

/**
 * Finds a named property of an item through its getters: for the name "label" the public getter getLabel() or
 * isLabel() or label() without arguments. Null when the item has none, or the name is empty.
 */
public final class Resolver {

	private Resolver() {
	}

	public static Object resolve(String name, Object item) {
		if (item == null || name == null || name.isEmpty()) {
			return null;
		}
		String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String candidate : new String[] { "get" + cap, "is" + cap, name }) {
			try {
				Method m = item.getClass().getMethod(candidate);
				return m.invoke(item);
			} catch (NoSuchMethodException e) {
				// try the next form
			} catch (ReflectiveOperationException e) {
				Log.log.warn("can't read " + name + " of " + item + ": " + e);
				return null;
			}
		}
		return null;
	}
}
