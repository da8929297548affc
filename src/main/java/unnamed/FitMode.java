package unnamed;

// the shape a fit looks for in measured points
public enum FitMode {
	CIRCLE,
	LINE
}
