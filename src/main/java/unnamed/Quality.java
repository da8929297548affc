package unnamed;

// the quality the views are drawn in, with the resolutions each level shows and computes at
public enum Quality {
	/**
	 * Each level pairs the shown resolution with the computed one; only HIGH also shows at ORIG.
	 */
	NONE(ViewResolution.REDUCED, ViewResolution.Z),
	MEDIUM(ViewResolution.REDUCED, ViewResolution.ORIG),
	HIGH(ViewResolution.ORIG, ViewResolution.ORIG);

	private final ViewResolution viewResolution;
	private final ViewResolution baseResolution;

	Quality(ViewResolution viewResolution, ViewResolution baseResolution) {
		this.viewResolution = viewResolution;
		this.baseResolution = baseResolution;
	}

	public boolean matches(Quality other) {
		return this == other;
	}

	// the resolution the views show
	public ViewResolution getViewResolution() {
		return viewResolution;
	}

	// the resolution the views are computed at
	public ViewResolution getBaseResolution() {
		return baseResolution;
	}
}
