package unnamed;

// the formats a model is loaded from
public enum FileFormat {
	/**
	 * The same names as FileType, which adds ALL and XML.
	 */
	MSZ,
	VSZ,
	RVM
}
