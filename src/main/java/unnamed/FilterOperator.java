package unnamed;

import java.util.Locale;

// how a filter rule compares a cell with the text entered
public enum FilterOperator {
	CONTAINS,
	EQUALS,
	STARTS_WITH,
	ENDS_WITH,
	GREATER,
	LESS;

	// the operator by its name (case and - or blanks ignored); CONTAINS for an unknown name
	public static FilterOperator parse(String name) {
		if (name != null) {
			// The root locale keeps the upper case the same under any default locale;
			// "starts-with" and "starts with" both give STARTS_WITH.
			String n = name.trim().toUpperCase(Locale.ROOT).replace('-', '_').replace(' ', '_');
			for (FilterOperator op : values()) {
				if (op.name().equals(n)) {
					return op;
				}
			}
		}
		return CONTAINS;
	}
}
