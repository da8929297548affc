package unnamed;

// what a measure measures
public enum UnitKind {
	LENGTH,
	SURFACE,
	VOLUME,
	ANGLE,
	TIME,
	NONE;

	// the key the observers of the kind's unit are registered under
	public String getKey() {
		return name().toLowerCase(java.util.Locale.ROOT);
	}
}
