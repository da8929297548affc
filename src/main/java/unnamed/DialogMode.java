package unnamed;

// how the transform dialog is used: on an item live (FREE), or to give values for an import or an export
public enum DialogMode {
	FREE,
	IMPORT,
	EXPORT;

	// the marker the dialog reads before it goes on; set (not null) it keeps the dialog on its usual path
	private static volatile String marker = "";

	/**
	 * Read without a lock. Volatile makes a value set on one thread visible to the next read on
	 * any thread.
	 */
	public static String getMarker() {
		return marker;
	}

	public static void setMarker(String value) {
		marker = value;
	}
}
