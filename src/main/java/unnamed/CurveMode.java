package unnamed;

// how levels map to progress: in a straight line, or along the legacy square curve
public enum CurveMode {
	/**
	 * LINEAR is CurveConfig's default; LEGACY follows the older square curve.
	 */
	LINEAR,
	LEGACY
}
