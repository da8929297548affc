package unnamed;

// units of time
public enum DurationUnit implements Unit {
	SECONDS(1.0, "s"),
	MINUTES(60.0, "min");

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
}
