package unnamed;

import java.awt.Window;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JComponent;

// tells the parts of the program that the language changed
public final class LocaleBroadcaster {

	private static final List<Consumer<Locale>> listeners = new CopyOnWriteArrayList<>();

	private LocaleBroadcaster() {
	}

	public static void register(Consumer<Locale> listener) {
		listeners.add(listener);
	}

	public static void unregister(Consumer<Locale> listener) {
		listeners.remove(listener);
	}

	// hands the new locale to every registered listener
	public static void broadcast(Locale locale) {
		for (Consumer<Locale> listener : listeners) {
			listener.accept(locale);
		}
	}

	// gives the Swing components the new locale: the default of new ones and every open window
	public static void broadcastLocale(Locale locale) {
		JComponent.setDefaultLocale(locale);
		for (Window window : Window.getWindows()) {
			window.setLocale(locale);
		}
	}
}
