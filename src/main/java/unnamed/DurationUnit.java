package unnamed;

// units of time
public enum DurationUnit implements Unit {
	MILLISECONDS(0.001, "ms"),
	SECONDS(1.0, "s"),
	MINUTES(60.0, "min"),
	HOURS(3600.0, "h"),
	DAY(86400.0, "d");

	/**
	 * Seconds per unit.
	 */
	private final double factor;
	private final String symbol;

	DurationUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	@Override
	public UnitKind getKind() {
		return UnitKind.TIME;
	}

	@Override
	public double getFactor() {
		return factor;
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

	// the length of count units in milliseconds
	public static double unitSize(Integer count, DurationUnit unit) {
		// Seconds times 1000 gives milliseconds: 2 MINUTES is 2 × 60 × 1000 = 120000. A null count
		// throws.
		return count.doubleValue() * unit.factor * 1000.0;
	}

	// a value in the unit as milliseconds
	public static double convert(double value, DurationUnit unit) {
		return value * unit.factor * 1000.0;
	}
}
