package unnamed;

// the counters of open handles: none are kept
public final class HandleRegistry {

	private HandleRegistry() {
	}

	// the handles' counters; null while none are kept
	public static Counter[] getCounters() {
		// Callers must allow for null, which is all this ever returns.
		return null;
	}
}
