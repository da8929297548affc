package unnamed;

// units of volume (PIVOT: the unit the model keeps its values in)
public enum VolumeUnit implements Unit {
	/**
	 * PIVOT has factor 1, the same as cubic metres, so model values are cubic metres.
	 */
	PIVOT(1.0, "m³"),
	METRE3(1.0, "m³"),
	/**
	 * One litre is 0.001 m³, so 250 l is 0.25 m³.
	 */
	LITRE(0.001, "l");

	private final double factor;
	private final String symbol;

	VolumeUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	@Override
	public UnitKind getKind() {
		return UnitKind.VOLUME;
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
