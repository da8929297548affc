package unnamed;

import geometry.Matrix4;

// the transforms the views take when an item brings none of its own
public final class TransformDefaults {

	// the placement of a model without one of its own: none (the identity)
	public static final Matrix4 MODEL_TRANSFORM = identity();

	private TransformDefaults() {
	}

	private static Matrix4 identity() {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		return m;
	}
}
