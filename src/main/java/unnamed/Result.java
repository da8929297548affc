package unnamed;

// what the load of a model file gave: its tree, or the error that stopped it
public class Result {

	private final SessionRoot root;
	private final String error;

	/**
	 * Both values are stored as given; neither is checked against the other.
	 */
	public Result(SessionRoot root, String error) {
		this.root = root;
		this.error = error;
	}

	// the tree, or null when the file could not be read
	public SessionRoot getRoot() {
		return root;
	}

	public String getError() {
		return error;
	}
}
