package unnamed;

// whether the region of a request takes or leaves out the points inside it
public enum HighlightMode {
	INCLUDE,
	/**
	 * ISOLATE, below, concerns how a shape is drawn rather than which points a region takes.
	 */
	EXCLUDE,
	// a highlight that sets its shape apart from the rest (drawn in the highlight colour)
	ISOLATE
}
