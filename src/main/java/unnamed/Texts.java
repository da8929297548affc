package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

// number and text helpers for what is shown
public final class Texts {

	private Texts() {
	}

	// the number with at most maxDecimals and at least minDecimals decimals
	public static String formatNumber(double value, int maxDecimals, int minDecimals) {
		// Uses the default locale, so the decimal separator follows the machine's settings.
		NumberFormat f = NumberFormat.getNumberInstance(Locale.getDefault());
		// Without grouping, 12345.6 prints as 12345.6, not with thousands separators.
		f.setGroupingUsed(false);
		f.setMaximumFractionDigits(maxDecimals);
		f.setMinimumFractionDigits(minDecimals);
		return f.format(value);
	}

	// null or only white space
	public static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}
}
