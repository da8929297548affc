package unnamed;

// thrown by an operation a class does not offer
public class NotSupportedException extends UnsupportedOperationException {

	private static final long serialVersionUID = 1L;

	public NotSupportedException() {
	}

	public NotSupportedException(String message) {
		super(message);
	}
}
