package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Path;

// small checks and conversions of values
public final class Converters {

	private Converters() {
	}

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}

	public static boolean isEmpty(Object[] array) {
		return array == null || array.length == 0;
	}

	// true when no path is given (null or empty)
	public static boolean isUnset(Path path) {
		// an empty path text counts as no path, like a null one
		return path == null || path.toString().isEmpty();
	}

	// parses a decimal number, accepting a decimal comma; throws NumberFormatException for other text
	public static double parseDouble(String text) {
		// "1,5" gives 1.5; a text with both separators like "1,000.5" becomes "1.000.5" and
		// throws, and null text throws NullPointerException
		return Double.parseDouble(text.trim().replace(',', '.'));
	}

	// rounds half up to the given number of decimals
	public static double round(double value, int decimals) {
		// BigDecimal holds no NaN or infinity, so these are returned unchanged
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			return value;
		}
		// valueOf works from the shortest decimal text, so 2.675 rounds to 2.68; half up goes away
		// from zero, so -2.5 becomes -3 at 0 decimals
		return BigDecimal.valueOf(value).setScale(decimals, RoundingMode.HALF_UP).doubleValue();
	}
}
