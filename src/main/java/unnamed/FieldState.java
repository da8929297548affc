package unnamed;

// whether a settings field can be edited
public enum FieldState {
	/**
	 * Only these two states exist. A field can't be hidden or read-only this way.
	 */
	ENABLED,
	DISABLED
}
