package unnamed;

// where a pick was made: in the 3D scene
public enum PickSource {
	/**
	 * SCENE is the only source a pick can have here.
	 */
	SCENE
}
