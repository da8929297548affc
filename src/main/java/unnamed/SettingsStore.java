package unnamed;

// the choice of the settings set in use: its name, null while the default set is used
public final class SettingsStore {

	/**
	 * Volatile, so a set chosen on one thread is seen by the others.
	 */
	private static volatile String current;

	private SettingsStore() {
	}

	public static String current() {
		return current;
	}

	public static void use(String name) {
		current = name;
	}
}
