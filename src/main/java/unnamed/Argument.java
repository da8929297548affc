package unnamed;

// an argument of a script action: its text
public class Argument {

	private final String value;

	public Argument(String value) {
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		// Returns the text itself, so an argument joins into script text as its value.
		return value;
	}
}
