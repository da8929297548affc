package unnamed;

import java.util.Locale;

/**
 * One rule of a filter: the column it looks at (by its key), the kind of values there, the text entered
 * and how they are compared. Text is compared without case; numbers as numbers when both sides are.
 */
public class FilterRule {

	private final String column;
	private final ColumnInfo info;
	private final String value;
	private final FilterOperator operator;

	public FilterRule(String column, ColumnInfo info, String value, FilterOperator operator) {
		this.column = column;
		// Missing parts get defaults, so matches never meets a null info, value or operator.
		this.info = info == null ? ColumnInfo.TEXT : info;
		this.value = value == null ? "" : value;
		this.operator = operator == null ? FilterOperator.CONTAINS : operator;
	}

	// the kind of a column's values by its name
	public static ColumnInfo parseType(String name) {
		return ColumnInfo.parse(name);
	}

	// the comparison by its name
	public static FilterOperator parseMode(String name) {
		return FilterOperator.parse(name);
	}

	public String getColumn() {
		return column;
	}

	// whether a cell's value passes the rule
	public boolean matches(Object cell) {
		if (cell == null) {
			// An empty cell passes only a rule with empty text, whatever the operator.
			return value.isEmpty();
		}
		if (info.isNumeric()) {
			Double a = toNumber(cell);
			Double b = toNumber(value);
			// When either side is no number, or the operator is a text one, the text comparison
			// below decides: "10" GREATER "9" holds as numbers but not as text.
			if (a != null && b != null) {
				int c = Double.compare(a, b);
				switch (operator) {
					case GREATER:
						return c > 0;
					case LESS:
						return c < 0;
					case EQUALS:
						return c == 0;
					default:
						break;
				}
			}
		}
		String text = cell.toString().toLowerCase(Locale.ROOT);
		String v = value.toLowerCase(Locale.ROOT);
		switch (operator) {
			case EQUALS:
				return text.equals(v);
			case STARTS_WITH:
				return text.startsWith(v);
			case ENDS_WITH:
				return text.endsWith(v);
			case GREATER:
				// Text order goes by char codes: "b" comes after "abc".
				return text.compareTo(v) > 0;
			case LESS:
				return text.compareTo(v) < 0;
			default:
				return text.contains(v);
		}
	}

	private static Double toNumber(Object o) {
		if (o instanceof Number n) {
			return n.doubleValue();
		}
		try {
			return Double.valueOf(o.toString().trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return column + " " + operator + " " + value;
	}
}
