package unnamed;

// a range of whole numbers from..to
public class Range {

	public final int from;
	public final int to;

	public Range(int from, int to) {
		this.from = from;
		this.to = to;
	}

	// reads "from-to" or a single number; 0-0 for a text that holds no range
	public static Range parse(String text) {
		if (text == null) {
			return new Range(0, 0);
		}
		String t = text.trim();
		try {
			int dash = t.indexOf('-', 1);
			if (dash < 0) {
				int v = Integer.parseInt(t);
				return new Range(v, v);
			}
			return new Range(Integer.parseInt(t.substring(0, dash).trim()), Integer.parseInt(t.substring(dash + 1).trim()));
		} catch (NumberFormatException e) {
			return new Range(0, 0);
		}
	}

	@Override
	public String toString() {
		return from + "-" + to;
	}
}
