package unnamed;

import java.util.Locale;

// the context the side panels format their values in: the locale and the length unit
public class Context2 {

	private final Locale locale;
	private final LengthUnit unit;

	/**
	 * both are stored as given; null is not checked
	 */
	public Context2(Locale locale, LengthUnit unit) {
		this.locale = locale;
		this.unit = unit;
	}

	public Locale getLocale() {
		return locale;
	}

	public LengthUnit getUnit() {
		return unit;
	}
}
