package unnamed;

// the program's run-time context
public class JavaContext {

	// the counters kept while a dataset check runs; none are kept, so checks run in full
	private static Counter[] counters;

	/**
	 * Null until counters are set; callers must test for null before use.
	 */
	public static Counter[] getCounters() {
		return counters;
	}
}
