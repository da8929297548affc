package unnamed;

// the resolution images are shown or computed at: the original one, a reduced one, or from depth (z) only
public enum ViewResolution {
	/**
	 * ORIG: the images' own resolution, nothing reduced.
	 */
	ORIG,
	REDUCED,
	Z
}
