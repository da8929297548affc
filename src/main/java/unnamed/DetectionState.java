package unnamed;

// the state of the detection of an object's features: not known, started or finished
public enum DetectionState {
	/**
	 * No detection state known yet.
	 */
	UNDEFINED,
	DETECTION_STARTING,
	DETECTION_FINISHED
}
