package unnamed;

// where a chosen path lies: in the application's folder, in the project's, or anywhere the user typed
public enum PathMode {
	/**
	 * APPLICATION and PROJECT name folders; CUSTOM has no folder of its own.
	 */
	APPLICATION,
	PROJECT,
	CUSTOM
}
