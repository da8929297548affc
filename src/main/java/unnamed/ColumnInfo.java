package unnamed;

import java.util.Locale;

// the kind of values a filtered column holds: numbers are compared as numbers, the rest as text
public class ColumnInfo {

	/**
	 * The constructor is private, so these are the only two kinds and can be compared with ==.
	 */
	public static final ColumnInfo TEXT = new ColumnInfo("text", false);
	public static final ColumnInfo NUMBER = new ColumnInfo("number", true);

	private final String name;
	private final boolean numeric;

	private ColumnInfo(String name, boolean numeric) {
		this.name = name;
		this.numeric = numeric;
	}

	// the kind by its name: number, numeric, int, integer, double or float are numbers; the rest is text
	public static ColumnInfo parse(String name) {
		if (name == null) {
			return TEXT;
		}
		// Case and surrounding spaces are ignored. Locale.ROOT keeps the lower-casing the same
		// under any default locale.
		switch (name.trim().toLowerCase(Locale.ROOT)) {
			case "number":
			case "numeric":
			case "int":
			case "integer":
			case "double":
			case "float":
				return NUMBER;
			default:
				return TEXT;
		}
	}

	public boolean isNumeric() {
		return numeric;
	}

	@Override
	public String toString() {
		return name;
	}
}
