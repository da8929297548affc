package unnamed;

import java.text.MessageFormat;

// a message to show: a key that is translated when the text is needed, with optional arguments
public class Localizer {

	private final String key;
	private final Object[] args;

	public Localizer(String key, Object... args) {
		this.key = key;
		this.args = args;
	}

	public String getKey() {
		return key;
	}

	// the translated text with the arguments filled in
	public String getText() {
		String pattern = Translator.translate(key);
		if (pattern == null || args == null || args.length == 0) {
			return pattern;
		}
		return MessageFormat.format(pattern, args);
	}

	@Override
	public String toString() {
		return getText();
	}
}
