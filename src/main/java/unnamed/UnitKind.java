package unnamed;

// what a measure measures
public enum UnitKind {
	LENGTH,
	SURFACE,
	VOLUME,
	ANGLE,
	TIME,
	NONE
}
