package unnamed;

// is told when the detection of an object's features changes state
public interface HighlightListener {

	/**
	 * The event carries the object and its new detection state.
	 */
	void highlightChanged(HighlightEvent event);
}
