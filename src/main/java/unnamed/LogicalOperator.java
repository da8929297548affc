package unnamed;

// how a rule group joins the next one
public enum LogicalOperator {
	/**
	 * ordinal() follows this order: L_AND is 0, L_OR is 1.
	 */
	L_AND,
	L_OR
}
