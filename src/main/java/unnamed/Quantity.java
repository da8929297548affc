package unnamed;

// a number together with the kind of value it is
public final class Quantity<V extends Number> {

	private final ValueKind kind;
	private final V value;

	public Quantity(ValueKind kind, V value) {
		this.kind = kind;
		this.value = value;
	}

	public ValueKind getKind() {
		return kind;
	}

	public V getValue() {
		return value;
	}

	// the number in a value given by a settings field: a Quantity, a Number or a number text; null if it holds none
	public static Number toNumber(Object value, ValueKind kind) {
		if (value instanceof Quantity<?> q) {
			// A Quantity holding null gives null.
			return q.getValue();
		}
		if (value instanceof Number n) {
			return n;
		}
		if (value instanceof String s) {
			try {
				// Text always becomes a Double, e.g. "3" gives 3.0. A non-number gives null
				// instead of throwing.
				return Double.valueOf(s.trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return String.valueOf(value);
	}
}
