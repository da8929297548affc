package unnamed;

// the handler of an empty sheet item: it holds what it was given and does nothing with it
public class NullHandler {

	private final Object source;

	public NullHandler(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}
}
