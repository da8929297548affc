package unnamed;

// the kinds of action nodes of a model's script
public enum ActionType {
	/**
	 * The kinds ActionNode.getType gives; a node built with null gives null.
	 */
	ASSEMBLY,
	ADD_META_IMPORT,
	OTHER
}
