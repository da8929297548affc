package unnamed;

// a message whose text is given as it is, not translated
public class Notice extends Localizer {

	private final String text;

	public Notice(String text) {
		super(text);
		this.text = text;
	}

	@Override
	public String getText() {
		return text;
	}
}
