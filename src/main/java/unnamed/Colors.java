package unnamed;

import java.awt.Color;

// colour and number texts
public final class Colors {

	private Colors() {
	}

	// #rrggbb
	public static String toHex(Color color) {
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	// whether the number has no fraction
	public static boolean isWhole(Number number) {
		if (number instanceof Integer || number instanceof Long || number instanceof Short || number instanceof Byte) {
			return true;
		}
		double d = number.doubleValue();
		return !Double.isInfinite(d) && d == Math.rint(d);
	}

	// the colour of a text that warns (a folder that does not exist yet)
	public static final java.awt.Color WARNING = new java.awt.Color(204, 122, 0);
}
