package unnamed;

// the kinds of entries of an import list, in the order they are imported: whole folders first, then single files
public enum SortOrder {
	/**
	 * Declaration order is the import order, so FOLDER must stay first.
	 */
	FOLDER,
	FILE;

	// the kind of an existing path
	public static SortOrder of(java.nio.file.Path path) {
		// A missing path is not a folder, so it counts as FILE.
		return java.nio.file.Files.isDirectory(path) ? FOLDER : FILE;
	}
}
