package unnamed;

// units of length
public enum LengthUnit implements Unit {
	METRE(1.0, "m"),
	MILLIMETRE(0.001, "mm"),
	CENTIMETRE(0.01, "cm");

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
}
