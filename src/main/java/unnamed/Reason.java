package unnamed;

// why a document was saved for validation or answered
public enum Reason {
	/**
	 * The order of the constants sets their ordinals and compareTo.
	 */
	Pending,
	Validated,
	Refused
}
