package unnamed;

// units of angle
public enum AngleUnit implements Unit {
	RADIAN(1.0, "rad"),
	/**
	 * The factor to radians is π/180: 90° times it is 1.5708 rad.
	 */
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

	/**
	 * An angle in the text in this unit: a number, with this unit's symbol or none after it (lenient: a decimal comma
	 * is taken too); null when the text holds none.
	 */
	public Measure<AngleUnit> parse(String text, boolean lenient) {
		if (text == null) {
			return null;
		}
		String t = text.trim();
		// The symbol is taken off first, so "45°" and "45" read the same.
		if (t.endsWith(getSymbol())) {
			t = t.substring(0, t.length() - getSymbol().length()).trim();
		}
		// Strict reading turns down any comma at once.
		if (!lenient && t.indexOf(',') >= 0) {
			return null;
		}
		Double value = LengthUnit.parse(t);
		return value == null ? null : new Measure<>(this, value);
	}
}
