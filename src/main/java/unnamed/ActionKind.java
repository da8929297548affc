package unnamed;

// what a button of a property sheet does
public enum ActionKind {
	/**
	 * A button of a property sheet does exactly one of these three things.
	 */
	SHOWNAME,
	LOCALIZE,
	REMOVE
}
