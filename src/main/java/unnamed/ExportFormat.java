package unnamed;

/**
 * How models are shared: whether saving asks for validation, and the handler of the validation
 * workflow (the share buttons of the datasets) once there is one.
 */
public class ExportFormat {

	// the way of sharing the program starts with
	public static final ExportFormat DEFAULT = new ExportFormat();

	private ValidationMode validationMode = ValidationMode.DEFAULT;
	private FileRequestHandler requestHandler;

	public ValidationMode getValidationMode() {
		return validationMode;
	}

	public void setValidationMode(ValidationMode validationMode) {
		this.validationMode = validationMode;
	}

	// the user validates: saving offers validation
	public void enableValidation() {
		validationMode = ValidationMode.VALIDATION;
	}

	public FileRequestHandler getRequestHandler() {
		return requestHandler;
	}

	public void setRequestHandler(FileRequestHandler requestHandler) {
		this.requestHandler = requestHandler;
	}

	// the file shared last, or null
	private volatile java.io.File selection;

	public java.io.File getSelection() {
		return selection;
	}

	public void setSelection(java.io.File selection) {
		this.selection = selection;
	}

	/**
	 * Mirrors the file shared last in the given way of sharing into the folder (made when missing); false
	 * when there is none or it can't be copied.
	 */
	public boolean export(ExportFormat format, java.io.File folder) {
		// Reads the last shared file of the given format, not of this one.
		java.io.File shared = format.getSelection();
		// Without a regular file to copy, or without a folder, nothing is tried.
		if (shared == null || !shared.isFile() || folder == null) {
			return false;
		}
		try {
			// Makes the folder when it is missing, keeps the file's name, and replaces a file of
			// that name already there.
			org.apache.commons.io.FileUtils.copyFileToDirectory(shared, folder);
			return true;
		} catch (java.io.IOException e) {
			// The I/O failure goes to the log, and the caller only sees false.
			Log.log.error(Log.stackTrace(e));
			return false;
		}
	}
}
