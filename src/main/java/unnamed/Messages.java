package unnamed;

import java.text.MessageFormat;

// message texts with arguments: the translated pattern filled in with MessageFormat
public final class Messages {

	// the message without text
	public static final Messages EMPTY = new Messages();

	// the key of a message kept as a value (null for none)
	private final String key;
	// the text of a message given as text (null for one given by its key)
	private final String text;

	private Messages() {
		// Both key and text are null, so EMPTY's toString gives "".
		this(null);
	}

	// a message by its key
	public Messages(String key) {
		this.key = key;
		this.text = null;
	}

	// the message of a group given as its text (shown as it is, not translated)
	public Messages(String group, String text) {
		// The group is stored as the key, so getKey returns the group here.
		this.key = group;
		this.text = text;
	}

	public String getKey() {
		return key;
	}

	// the message's text
	@Override
	public String toString() {
		if (text != null) {
			return text;
		}
		// String.valueOf turns a null translation into the text "null".
		return key == null ? "" : String.valueOf(get(key));
	}

	public static String get(String key, Object... args) {
		String pattern = Translator.translate(key);
		// Without arguments the pattern is returned untouched. With arguments, MessageFormat
		// treats apostrophes as quotes, so "it's {0}" leaves {0} unfilled.
		if (pattern == null || args == null || args.length == 0) {
			return pattern;
		}
		return MessageFormat.format(pattern, args);
	}

	// the text of the key, or the fallback when there is no key
	public static String text(String key, String fallback) {
		return key == null ? fallback : get(key);
	}
}
