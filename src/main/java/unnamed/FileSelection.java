package unnamed;

import java.io.File;
import java.util.List;

// what the user chose in a file dialog: the files, or nothing when the dialog was cancelled
public class FileSelection {

	private final List<File> files;

	public FileSelection(List<File> files) {
		// An unmodifiable copy, so later changes to the caller's list don't show; a null list or
		// element throws.
		this.files = List.copyOf(files);
	}

	public boolean isApproved() {
		return !files.isEmpty();
	}

	// the first file chosen, or null
	public File getFile() {
		return files.isEmpty() ? null : files.get(0);
	}

	public List<File> getFiles() {
		return files;
	}
}
