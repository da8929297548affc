package unnamed;

// the value of an expression over a model object: the value stored under it, else the object's named property
public final class PropertyResolver {

	private PropertyResolver() {
	}

	public static Object resolve(String expression, ModelObject object) {
		if (expression == null || object == null) {
			return null;
		}
		Object value = object.getValue(expression);
		// A stored null falls through to the property, so a stored value wins only when it is not
		// null.
		if (value != null) {
			return value;
		}
		return object.getProperty(expression);
	}
}
