package unnamed;

import java.awt.Color;

// colour and number texts
public final class Colors {

	private Colors() {
	}

	// #rrggbb
	public static String toHex(Color color) {
		// Two lower-case hex digits per channel, alpha dropped: red gives #ff0000.
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	// whether the number is of an integer type
	public static boolean isWhole(Number number) {
		// Only these four boxed types count, so a Double or Float is never whole, even with an
		// integral value.
		return number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte;
	}

	// the colour of a text that warns (a folder that does not exist yet)
	public static final java.awt.Color WARNING = new java.awt.Color(204, 122, 0);
}
