package unnamed;

// options a 3D view may have turned on: the user may change the screen scale (zoom a parallel projection)
public enum ViewOption {
	/**
	 * For a parallel projection, where zooming changes the screen scale.
	 */
	CHANGE_SCREEN_SCALE
}
