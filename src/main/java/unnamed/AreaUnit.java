package unnamed;

// units of surface (PIVOT: the unit the model keeps its values in)
public enum AreaUnit implements Unit {
	/**
	 * Factors give square metres per unit: 1 mm² is 1.0e-6 m², so 2 500 000 mm² is 2.5 m².
	 */
	PIVOT(1.0, "m²"),
	METRE2(1.0, "m²"),
	MILLIMETRE2(1.0e-6, "mm²");

	private final double factor;
	private final String symbol;

	AreaUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	@Override
	public UnitKind getKind() {
		return UnitKind.SURFACE;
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
