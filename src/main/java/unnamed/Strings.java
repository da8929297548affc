package unnamed;

// a table of texts shared by the list dialogs; empty until set
public final class Strings {

	private static String[] table = new String[0];

	private Strings() {
	}

	public static synchronized String[] get() {
		// The array itself is handed out and stored, not copied, so a change to it is seen by
		// every caller.
		return table;
	}

	public static synchronized void set(String[] values) {
		table = values;
	}
}
