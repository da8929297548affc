package unnamed;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

// translates message keys into the text of the current language; a key without translation stands for itself
public final class Translator {

	// base name of the program's message bundles (unnamed/messages.properties, unnamed/messages_de.properties, ...)
	public static final String BUNDLE = "unnamed.messages";

	private static Locale locale = Locale.getDefault();

	private static ResourceBundle bundle;

	private Translator() {
	}

	// loads the messages of the default language
	public static void init() {
		setLocale(Locale.getDefault());
	}

	// switches to the messages of the given language
	public static synchronized void setLocale(Locale newLocale) {
		locale = newLocale;
		try {
			bundle = ResourceBundle.getBundle(BUNDLE, newLocale);
		} catch (MissingResourceException e) {
			bundle = null;
			Log.log.debug("no messages for {}", newLocale);
		}
	}

	public static Locale getLocale() {
		return locale;
	}

	// the text of the key in the current language, or the key itself when it has none
	public static synchronized String translate(String key) {
		if (key == null || bundle == null || !bundle.containsKey(key)) {
			return key;
		}
		return bundle.getString(key);
	}
}
