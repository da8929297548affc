package unnamed;

// what a file chooser asks for: one file to open, several files to open, or a file to save
public enum DialogMode2 {
	/**
	 * OPEN returns one file. OPEN_MULTIPLE lets the chooser return several.
	 */
	OPEN,
	OPEN_MULTIPLE,
	SAVE
}
