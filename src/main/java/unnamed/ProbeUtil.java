package unnamed;

// the counters a probe of the running program has; dialogs read them as a flag (set: their usual path)
public final class ProbeUtil {

	/**
	 * probe() always returns this same array, which holds no counters.
	 */
	private static final Counter[] COUNTERS = new Counter[0];

	private ProbeUtil() {
	}

	public static Counter[] probe() {
		return COUNTERS;
	}
}
