package unnamed;

// how far a document's file has come: not written yet, written as raw data, published, or not known
public enum DocState {
	/**
	 * The order runs from not written to published. UNKNOWN stands apart from it.
	 */
	INCOMPLETE,
	RAW,
	PUBLISHED,
	UNKNOWN
}
