package unnamed;

// the step of a detection
public enum Phase {
	/**
	 * DETECT is the only step a detection has here.
	 */
	DETECT
}
