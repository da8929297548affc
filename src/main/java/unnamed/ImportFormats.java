package unnamed;

import java.io.File;

// which files the import dialog reads and which of them offer the merge debug option
public final class ImportFormats {

	// the files that offer the debug option of their merge: RVM models
	public static final FileFilter2 FILE_FILTER = new ExtensionFilter("." + FormatType.RVM.getExtension());

	private ImportFormats() {
	}

	/**
	 * Whether the program reads what is given: a file (or file source) of one of the import formats, or
	 * an import result that is such a format.
	 */
	public static boolean isSupported(Object value) {
		// an import result that is a format is always read
		if (value instanceof FormatType) {
			return true;
		}
		if (value instanceof FileSource source) {
			// a file source is read only when its format is known
			return source.getFormat() != null;
		}
		if (value instanceof File file) {
			// FormatType.of gives null for a file of none of the import formats
			return FormatType.of(file) != null;
		}
		return false;
	}
}
