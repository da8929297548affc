package unnamed;

import geometry.Vector3;

// the sides a 3D view's camera may look from at its target (z is up); the 45 degree ones are between front and side
public enum ViewDirection {
	FRONT(0, -1, 0),
	RIGHT(1, 0, 0),
	BACK(0, 1, 0),
	LEFT(-1, 0, 0),
	UP(0, 0, 1),
	DOWN(0, 0, -1),
	LEFT_45(-1, -1, 0),
	RIGHT_45(1, -1, 0);

	private final Vector3 direction;

	ViewDirection(double x, double y, double z) {
		direction = new Vector3(x, y, z);
		// Normalized once here, so the 45 degree sides also have length 1: (-1, -1, 0) becomes
		// about (-0.707, -0.707, 0).
		direction.normalize();
	}

	// the way from the target to the camera, of length 1
	public Vector3 getDirection() {
		return new Vector3(direction);
	}
}
