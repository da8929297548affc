package unnamed;

// what a number stands for
public enum ValueKind {
	SCALAR,
	LENGTH;

	// the number with decimals decimals (at least minDecimals) in the locale's form
	public static String format(Number number, int decimals, int minDecimals, java.util.Locale locale) {
		java.text.NumberFormat f = java.text.NumberFormat.getNumberInstance(locale);
		f.setGroupingUsed(false);
		f.setMaximumFractionDigits(decimals);
		f.setMinimumFractionDigits(Math.min(minDecimals, decimals));
		return f.format(number);
	}
}
