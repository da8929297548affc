package unnamed;

import java.awt.Window;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.swing.JComponent;

// tells the parts of the program that the language changed
public final class LocaleBroadcaster {

	/**
	 * Copy-on-write lets a listener register or unregister while broadcast runs; that loop keeps
	 * the list as it began.
	 */
	private static final List<Consumer<Locale>> listeners = new CopyOnWriteArrayList<>();

	private LocaleBroadcaster() {
	}

	public static void register(Consumer<Locale> listener) {
		// Registering a listener twice makes it run twice per broadcast.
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
		// The default reaches only components made after this call.
		JComponent.setDefaultLocale(locale);
		for (Window window : Window.getWindows()) {
			window.setLocale(locale);
		}
	}

	// the observers of the units, by the key of the unit kind they watch
	private static final java.util.Map<String, List<java.util.Observer>> observers = new java.util.concurrent.ConcurrentHashMap<>();

	// an observer of a kind's unit (key: UnitKind.getKey()); it is told the new locale when the language changes
	@SuppressWarnings("deprecation")
	public static void addObserver(java.util.Observer observer, String key) {
		observers.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(observer);
	}

	// tells the observers of every unit kind
	@SuppressWarnings("deprecation")
	public static void notifyObservers(Locale locale) {
		for (List<java.util.Observer> list : observers.values()) {
			for (java.util.Observer o : list) {
				// The Observable argument is always null here; only the locale is passed.
				o.update(null, locale);
			}
		}
	}

	/**
	 * A value of a kind in the text: a number followed by the symbol of a unit of the kind (none: the kind's base
	 * unit, the metre or the degree); null when the text holds none.
	 */
	public static Measure<? extends Unit> parse(String text, UnitKind kind) {
		if (text == null || text.isBlank()) {
			return null;
		}
		String t = text.trim();
		// Any kind but ANGLE is read as a length.
		Unit[] units = kind == UnitKind.ANGLE ? AngleUnit.values() : LengthUnit.values();
		Unit unit = kind == UnitKind.ANGLE ? AngleUnit.DEGREE : LengthUnit.METRE;
		// the longest symbol the text ends with (mm before m)
		Unit found = null;
		for (Unit u : units) {
			// Empty symbols are skipped because every text ends with one; "12 mm" ends with both m
			// and mm, and mm wins, leaving "12".
			if (!u.getSymbol().isEmpty() && t.endsWith(u.getSymbol())
					&& (found == null || u.getSymbol().length() > found.getSymbol().length())) {
				found = u;
			}
		}
		if (found != null) {
			unit = found;
			t = t.substring(0, t.length() - found.getSymbol().length()).trim();
		}
		Double value = LengthUnit.parse(t);
		return value == null ? null : new Measure<>(unit, value);
	}
}
