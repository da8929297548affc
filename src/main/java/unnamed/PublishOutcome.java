package unnamed;

// how a publishing job ended
public enum PublishOutcome {
	SUCCESS,
	FAILURE,
	/**
	 * SKIPPED is neither a success nor a failure.
	 */
	SKIPPED
}
