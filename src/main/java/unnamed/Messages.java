package unnamed;

import java.text.MessageFormat;

// message texts with arguments: the translated pattern filled in with MessageFormat
public final class Messages {

	// the message without text
	public static final Messages EMPTY = new Messages();

	// the key of a message kept as a value (null for none)
	private final String key;

	private Messages() {
		this(null);
	}

	// a message by its key
	public Messages(String key) {
		this.key = key;
	}

	public String getKey() {
		return key;
	}

	// the message's text
	@Override
	public String toString() {
		return key == null ? "" : String.valueOf(get(key));
	}

	public static String get(String key, Object... args) {
		String pattern = Translator.translate(key);
		if (pattern == null || args == null || args.length == 0) {
			return pattern;
		}
		return MessageFormat.format(pattern, args);
	}
}
