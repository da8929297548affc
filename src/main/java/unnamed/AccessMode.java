package unnamed;

// whether a property can be edited
public enum AccessMode {
	/**
	 * The constants run from most to least access, and their ordinals follow that order.
	 */
	READ_WRITE,
	READ_ONLY,
	HIDDEN
}
