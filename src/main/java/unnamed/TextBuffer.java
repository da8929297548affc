package unnamed;

// a text that is built up piece by piece
public class TextBuffer {

	private final StringBuilder text = new StringBuilder();

	public void setText(String value) {
		// Clears first so the buffer holds only the new value; a null value is appended as the
		// text "null".
		text.setLength(0);
		text.append(value);
	}

	public TextBuffer append(String value) {
		text.append(value);
		return this;
	}

	public String getText() {
		return text.toString();
	}

	@Override
	public String toString() {
		return getText();
	}
}
