package unnamed;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

// what the keys of measured values say about them, and the items that belong together
public final class KeyChecker {

	// the keys of values that repeat after half a turn (directions measured as angles)
	private static final Set<String> periodicKeys = ConcurrentHashMap.newKeySet();

	private KeyChecker() {
	}

	// whether the value of the key is an angle that repeats after half a turn
	public static boolean isPeriodic(String key) {
		// A null key is never periodic; it is tested first because the concurrent set does not
		// accept null.
		return key != null && periodicKeys.contains(key);
	}

	/**
	 * A null key throws NullPointerException here, since the concurrent set refuses null.
	 */
	public static void setPeriodic(String key, boolean periodic) {
		if (periodic) {
			periodicKeys.add(key);
		} else {
			periodicKeys.remove(key);
		}
	}
}
