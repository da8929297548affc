package geometry;

import org.jogamp.vecmath.Matrix3d;

// a 3x3 matrix: a transform of the plane in homogeneous coordinates, or a rotation in space
public class Matrix2 extends Matrix3d {

	private static final long serialVersionUID = 1L;

	// all zero, as vecmath makes it
	public Matrix2() {
	}

	/**
	 * The values are copied; later changes to m do not reach this matrix.
	 */
	public Matrix2(Matrix3d m) {
		super(m);
	}
}
