package unnamed;

// the kinds of files the data folder holds
public enum FileType {
	/**
	 * ALL comes first; the rest share their names with FileFormat.
	 */
	ALL,
	MSZ,
	VSZ,
	RVM,
	XML
}
