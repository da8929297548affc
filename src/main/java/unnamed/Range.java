package unnamed;

// a range of numbers from..to (a span of values, of indices or of coordinates)
public class Range {

	public final double from;
	public final double to;

	public Range(double from, double to) {
		this.from = from;
		this.to = to;
	}

	public Range(Range other) {
		this(other.from, other.to);
	}

	public double getMin() {
		return from;
	}

	public double getMax() {
		return to;
	}

	public double getStart() {
		return from;
	}

	public double getEnd() {
		return to;
	}

	// reads "from-to" or a single number; 0-0 for a text that holds no range
	public static Range parse(String text) {
		if (text == null) {
			return new Range(0, 0);
		}
		String t = text.trim();
		try {
			// The search starts after the first character so a leading minus is read as a sign:
			// "-3" gives -3..-3, "-3-5" gives -3..5.
			int dash = t.indexOf('-', 1);
			if (dash < 0) {
				double v = Double.parseDouble(t);
				return new Range(v, v);
			}
			return new Range(Double.parseDouble(t.substring(0, dash).trim()), Double.parseDouble(t.substring(dash + 1).trim()));
		} catch (NumberFormatException e) {
			// Any unreadable part gives 0-0, as null does.
			return new Range(0, 0);
		}
	}

	@Override
	public boolean equals(Object o) {
		// Double.compare makes NaN equal to NaN and 0.0 differ from -0.0, which keeps equals in
		// line with Double.hashCode.
		return o instanceof Range r && Double.compare(from, r.from) == 0 && Double.compare(to, r.to) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(from) * 31 + Double.hashCode(to);
	}

	@Override
	public String toString() {
		return text(from) + "-" + text(to);
	}

	private static String text(double v) {
		// Whole finite values print without a fraction: 5.0 prints "5", 2.5 prints "2.5".
		return v == Math.rint(v) && !Double.isInfinite(v) ? Long.toString((long) v) : Double.toString(v);
	}
}
