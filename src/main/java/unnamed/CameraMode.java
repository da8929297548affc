package unnamed;

// how the camera of the 3D views is steered: looking at a point, or not at all
public enum CameraMode {
	LOOKAT,
	ORBIT,
	/**
	 * NOP leaves the camera as it is.
	 */
	NOP
}
