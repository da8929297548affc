package unnamed;

// the state of a button or field: usable, greyed out, or shown for reading only
public enum ButtonState {
	ENABLED,
	DISABLED,
	/**
	 * ButtonFactory greys read-only buttons just like disabled ones.
	 */
	READ_ONLY,
	// not shown
	HIDDEN
}
