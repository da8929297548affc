package unnamed;

// how the pointer works a 3D view: ESON turns, moves and zooms the camera (examine, slide, orbit, navigate); NONE
// leaves the camera alone
public enum InteractionMode {
	/**
	 * The pointer does not move the camera.
	 */
	NONE,
	ESON
}
