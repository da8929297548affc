package unnamed;

// how a 3D view projects the scene: with parallel rays (no perspective) or with perspective
public enum ProjectionType {
	/**
	 * Orthographic keeps sizes independent of distance; perspective shrinks far objects.
	 */
	ORTHOGRAPHIC,
	PERSPECTIVE
}
