package unnamed;

// a flag of the run, off until it is set: the log window counts the windows made while it is off
public final class FlowState {

	/**
	 * Volatile so a change on one thread is seen by readers on others.
	 */
	private static volatile boolean set;

	private FlowState() {
	}

	public static boolean isSet() {
		return set;
	}

	public static void set(boolean value) {
		set = value;
	}
}
