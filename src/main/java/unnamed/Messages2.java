package unnamed;

import java.util.Locale;

// label texts of the current language
public final class Messages2 {

	private Messages2() {
	}

	public static String getString(String key) {
		// Whatever Translator returns is passed on, null included.
		return Translator.translate(key);
	}

	public static Locale getLocale() {
		return Translator.getLocale();
	}
}
