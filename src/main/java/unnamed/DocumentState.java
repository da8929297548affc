package unnamed;

// where a document stands in the validation workflow
public enum DocumentState {
	/**
	 * DocumentManager.handleEvent sets these from the workflow's events.
	 */
	PENDING,
	VALIDATED,
	REFUSED
}
