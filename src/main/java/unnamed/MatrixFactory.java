package unnamed;

import geometry.Matrix4;

// makes matrices
public final class MatrixFactory {

	private MatrixFactory() {
	}

	// a new identity matrix
	public static Matrix4 create() {
		Matrix4 m = new Matrix4();
		// setIdentity is called, so the result never depends on what new Matrix4() holds.
		m.setIdentity();
		return m;
	}
}
