package unnamed;

// how a notification card is shown: over the view while the pointer rests on it, or in a list
public enum DisplayMode {
	/**
	 * HOVER shows the card only while the pointer rests on it.
	 */
	HOVER,
	LIST
}
