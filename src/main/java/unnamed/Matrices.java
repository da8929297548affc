package unnamed;

import geometry.Matrix2;
import geometry.Matrix3;

// inverses of matrices, as new matrices (the given one stays as it is)
public final class Matrices {

	private Matrices() {
	}

	// throws org.jogamp.vecmath.SingularMatrixException when the matrix has no inverse
	public static Matrix2 invert(Matrix2 m) {
		Matrix2 inverse = new Matrix2(m);
		inverse.invert();
		return inverse;
	}

	public static Matrix3 invert(Matrix3 m) {
		// The copy is what gets inverted; m itself is only passed to the constructor.
		Matrix3 inverse = new Matrix3(m);
		inverse.invert();
		return inverse;
	}
}
