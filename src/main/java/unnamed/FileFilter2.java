package unnamed;

import java.io.File;
import java.io.FileFilter;

// a filter of files by their extension
public abstract class FileFilter2 implements FileFilter {

	// the extension with its dot, as it ends the file names
	public abstract String getExtension();

	// true for a file whose name ends with the extension (any case); a filter without extension accepts none
	@Override
	public boolean accept(File file) {
		String extension = getExtension();
		// Both sides lose their case, so a ".MSZ" filter accepts "a.msz"; a null file is rejected.
		return extension != null && file != null
				&& file.getName().toLowerCase().endsWith(extension.toLowerCase());
	}
}
