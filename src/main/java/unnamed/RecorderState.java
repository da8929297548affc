package unnamed;

// the states of a recording as the recorder dialog shows them
public enum RecorderState {
	/**
	 * The order of the constants sets their ordinals and compareTo.
	 */
	READY,
	RECORDING,
	PAUSED,
	FINALIZING,
	REINITIALIZING
}
