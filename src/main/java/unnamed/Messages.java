package unnamed;

import java.text.MessageFormat;

// message texts with arguments: the translated pattern filled in with MessageFormat
public final class Messages {

	private Messages() {
	}

	public static String get(String key, Object... args) {
		String pattern = Translator.translate(key);
		if (pattern == null || args == null || args.length == 0) {
			return pattern;
		}
		return MessageFormat.format(pattern, args);
	}
}
