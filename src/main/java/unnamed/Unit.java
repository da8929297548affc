package unnamed;

// a unit of measure: the kind it measures, its size in the base unit of the kind and its symbol
public interface Unit {

	UnitKind getKind();

	// how many base units (metre, square metre, cubic metre, radian, second) one of this unit is
	double getFactor();

	String getSymbol();
}
