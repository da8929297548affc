package unnamed;

// an import could not be done
public class ImportException extends Exception {

	private static final long serialVersionUID = 1L;

	public ImportException(String message) {
		super(message);
	}

	/**
	 * keeps the cause, so its stack trace is logged with the import's message
	 */
	public ImportException(String message, Throwable cause) {
		super(message, cause);
	}
}
