package unnamed;

// how a value is bound in a query and compared with a column
public enum SqlType {
	// text; compared ignoring case unless asked otherwise
	STRING,
	// whole number
	INT
}
