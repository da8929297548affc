package unnamed;

import java.text.MessageFormat;

// a message to show: a key that is translated when the text is needed, with optional arguments
public class Localizer {

	// the program's own message group: buttons and bars whose texts come from the program's messages
	public static final Localizer DEFAULT = new Localizer((String) null);

	private final String key;
	private final Object[] args;

	public Localizer(String key, Object... args) {
		this.key = key;
		this.args = args;
	}

	// the translated text of the key with the arguments filled in
	public static String get(String key, Object... args) {
		return new Localizer(key, args).getText();
	}

	public String getKey() {
		return key;
	}

	// the translated text with the arguments filled in
	public String getText() {
		String pattern = Translator.translate(key);
		// Without arguments the pattern is returned as is, so quotes and braces in it are not read
		// as MessageFormat syntax.
		if (pattern == null || args == null || args.length == 0) {
			return pattern;
		}
		return MessageFormat.format(pattern, args);
	}

	@Override
	public String toString() {
		// Translated on each call, so the text follows the current language.
		return getText();
	}

	// the translated text of the key with the arguments filled in
	public static String format(String key, Object... args) {
		return new Localizer(key, args).getText();
	}

	// no message
	public static final Localizer EMPTY = new Localizer("");

	// no text: a button shows none
	public static final Localizer NONE = new Localizer((String) null);
}
