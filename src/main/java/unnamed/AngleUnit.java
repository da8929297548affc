package unnamed;

// units of angle
public enum AngleUnit implements Unit {
	RADIAN(1.0, "rad"),
	DEGREE(0.017453292519943295, "°");

	private final double factor;
	private final String symbol;

	AngleUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	@Override
	public UnitKind getKind() {
		return UnitKind.ANGLE;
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
