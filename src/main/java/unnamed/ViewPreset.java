package unnamed;

import geometry.Vector3;

// camera places a view may be set to: from where the camera looks at the scene's centre (z is up)
public enum ViewPreset {
	BIRDS_EYE(new Vector3(-1, -1, 1)),
	TOP(new Vector3(0, 0, 1)),
	FRONT(new Vector3(0, -1, 0));

	private final Vector3 direction;

	ViewPreset(Vector3 direction) {
		this.direction = direction;
		// Normalizes the vector given above: BIRDS_EYE (-1, -1, 1) becomes about (-0.577, -0.577,
		// 0.577).
		this.direction.normalize();
	}

	// the way from the scene's centre to the camera, of length 1
	public Vector3 getDirection() {
		return new Vector3(direction);
	}
}
