package unnamed;

import java.io.File;

/**
 * What the inspection or the import of a file tells about it: its flags (a user profile applies, it
 * is scaled, it may come from another domain) and whether a file is one already imported.
 */
public interface ImportResult {

	// whether the options of a user profile apply to the file
	default boolean getFirstFlag() {
		// all three flags are true unless an implementation overrides them
		return true;
	}

	// whether the file's values are scaled by a unit
	default boolean getSecondFlag() {
		return true;
	}

	// whether the file may come from another domain (so existing items may be skipped)
	default boolean getThirdFlag() {
		return true;
	}

	// whether the file was imported before
	default boolean isDuplicate(File file) {
		// by default no file counts as imported before
		return false;
	}
}
