package unnamed;

import java.util.function.Function;

/**
 * A chain of filter rules: each group holds one rule and may be joined to the next group with AND or OR.
 * The chain is read from left to right: ((r1 op1 r2) op2 r3) ...
 */
public class RuleGroup {

	private final FilterRule rule;
	private RuleGroup next;
	private LogicalOperator operator;

	public RuleGroup(FilterRule rule) {
		this.rule = rule;
	}

	// joins the group after this one
	public void append(RuleGroup group, LogicalOperator operator) {
		// This replaces any group already after this one, together with the rest of its chain.
		this.next = group;
		this.operator = operator;
	}

	public FilterRule getRule() {
		return rule;
	}

	public RuleGroup getNext() {
		return next;
	}

	/**
	 * Whether a row passes the chain.
	 *
	 * @param cellOf the row's value of a column, by the column's key
	 */
	public boolean matches(Function<String, Object> cellOf) {
		// There is no precedence: r1 OR r2 AND r3 means (r1 || r2) && r3. Every rule is tested,
		// whatever the result so far.
		boolean result = rule.matches(cellOf.apply(rule.getColumn()));
		RuleGroup group = this;
		while (group.next != null) {
			boolean b = group.next.rule.matches(cellOf.apply(group.next.rule.getColumn()));
			// Any operator but L_AND, null included, joins as OR.
			result = group.operator == LogicalOperator.L_AND ? result && b : result || b;
			group = group.next;
		}
		return result;
	}
}
