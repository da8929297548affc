package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

// a value with its unit
public class Measure<U extends Unit> {

	private final U unit;
	private final double value;

	public Measure(U unit, double value) {
		this.unit = unit;
		this.value = value;
	}

	public U getUnit() {
		return unit;
	}

	public double getValue() {
		return value;
	}

	// what the value measures
	public UnitKind getKind() {
		return unit == null ? UnitKind.NONE : unit.getKind();
	}

	public boolean hasQuantity(UnitKind kind) {
		return getKind() == kind;
	}

	// the value in another unit of the same kind
	public Double valueIn(Unit other) {
		if (other.getKind() != getKind()) {
			throw new IllegalArgumentException(other + " does not measure " + getKind());
		}
		// The factors count against one base unit of the kind: 2 with factor 1000, taken into a
		// unit of factor 1, gives 2000.
		return value * unit.getFactor() / other.getFactor();
	}

	public <T extends Unit> Measure<T> convert(T other) {
		return new Measure<>(other, valueIn(other));
	}

	// the value with the given decimals and the unit's symbol
	public String format(int decimals, Locale locale) {
		NumberFormat f = NumberFormat.getNumberInstance(locale);
		// No grouping and at most decimals digits: 3.14159 with 2 decimals gives 3.14, and 2.0
		// gives 2. A null unit gives the number alone.
		f.setGroupingUsed(false);
		f.setMinimumFractionDigits(0);
		f.setMaximumFractionDigits(decimals);
		return f.format(value) + (unit == null ? "" : " " + unit.getSymbol());
	}

	@Override
	public String toString() {
		// Locale.ROOT keeps a point as the decimal mark whatever the default locale is.
		return format(6, Locale.ROOT);
	}

	// the value with the given decimals and the unit's symbol, in the default locale
	public String format(int decimals) {
		return format(decimals, Locale.getDefault());
	}

	public float floatValue() {
		return (float) value;
	}
}
