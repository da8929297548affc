package unnamed;

// what a view shows: the model in 3D, or the plan (2D map) of it
public enum ViewType {
	/**
	 * VIEW3D: the model drawn in three dimensions.
	 */
	VIEW3D,
	VIEW2D
}
