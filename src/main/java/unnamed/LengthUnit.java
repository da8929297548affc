package unnamed;

// units of length
public enum LengthUnit implements Unit {
	/**
	 * The factor is metres per unit: 250 mm times 0.001 gives 0.25 m.
	 */
	METRE(1.0, "m"),
	MILLIMETRE(0.001, "mm"),
	CENTIMETRE(0.01, "cm"),
	DECIMETRE(0.1, "dm");

	private final double factor;
	private final String symbol;

	LengthUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	@Override
	public UnitKind getKind() {
		return UnitKind.LENGTH;
	}

	@Override
	public double getFactor() {
		return factor;
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

	// the number in the text (a decimal comma is taken as a point), or null when there is none
	public static Double parse(String text) {
		if (text == null || text.isBlank()) {
			return null;
		}
		try {
			// Only commas become points, so "1,5" gives 1.5 but "1.000,5" gives null.
			return Double.valueOf(text.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	// the unit of the distances of step transforms (moves from the pivot): the metre
	public static final LengthUnit PIVOT = METRE;
}
