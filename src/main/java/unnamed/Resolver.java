package unnamed;

import java.lang.reflect.Method;

/**
 * Finds a named property of an item through its getters: for the name "label" the public getter getLabel() or
 * isLabel() or label() without arguments. Null when the item has none, or the name is empty. An instance resolves
 * one name on a target.
 */
public final class Resolver {

	// ---- a resolver of one name: the named property of a target (lookup), or the named node of a target that is
	// evaluated with named values (prepare, then evaluate)

	private final String name;
	private final Object target;
	private Object result;
	private Method node;
	private Object nodeTarget;

	public Resolver(String name, Object target) {
		this.name = name;
		this.target = target;
	}

	// the named property of the target (the resolver's own target when null); null when it has none
	public Object lookup(Object on) {
		// Each lookup replaces the last result, with null when nothing is found.
		result = resolve(name, on != null ? on : target);
		return result;
	}

	// what the last lookup found (null: nothing)
	public Object getResult() {
		return result;
	}

	/**
	 * Finds the named node of the target (the resolver's own target when null): its public method of the name that
	 * takes the named values. Returns the node, or null when the target has none.
	 */
	public Object prepare(Object on, PropertyMap values) {
		nodeTarget = on != null ? on : target;
		// The old node is cleared first so a failed prepare makes evaluate return null rather than
		// call the old one.
		node = null;
		if (nodeTarget == null || name == null || name.isEmpty()) {
			return null;
		}
		try {
			// Only a public method, inherited ones included, whose single parameter is exactly
			// PropertyMap is found.
			node = nodeTarget.getClass().getMethod(name, PropertyMap.class);
		} catch (NoSuchMethodException e) {
			return null;
		}
		return node;
	}

	// evaluates the node found by prepare with the named values; null when there is none or it fails
	public Object evaluate(PropertyMap values) {
		if (node == null) {
			return null;
		}
		try {
			return node.invoke(nodeTarget, values);
		} catch (ReflectiveOperationException e) {
			Log.log.warn("can't evaluate " + name + " of " + nodeTarget + ": " + e);
			return null;
		}
	}

	public static Object resolve(String name, Object item) {
		if (item == null || name == null || name.isEmpty()) {
			return null;
		}
		// Only the first letter is raised: "label" gives "Label".
		String cap = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		// The forms are tried in this order and the first one present wins.
		for (String candidate : new String[] { "get" + cap, "is" + cap, name }) {
			try {
				Method m = item.getClass().getMethod(candidate);
				return m.invoke(item);
			} catch (NoSuchMethodException e) {
				// try the next form
			} catch (ReflectiveOperationException e) {
				// A getter that exists but fails gives null; no later form is tried.
				Log.log.warn("can't read " + name + " of " + item + ": " + e);
				return null;
			}
		}
		return null;
	}
}
