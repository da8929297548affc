package geometry;

import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

// a 4x4 transform in double precision (rotation, scale and translation of a pose or a view)
public class Matrix3 extends Matrix4d {

	private static final long serialVersionUID = 1L;

	// all zero, as vecmath makes it
	public Matrix3() {
	}

	// the 16 values row by row
	public Matrix3(double[] values) {
		// At least 16 values are read, row by row: values[3] is the x translation.
		super(values);
	}

	public Matrix3(Matrix4d m) {
		super(m);
	}

	/**
	 * The float values are widened to double.
	 */
	public Matrix3(Matrix4f m) {
		super(m);
	}
}
