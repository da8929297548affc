/*
 * A double-precision vector of four values, built as all zeros, from four values, or copied from a
 * tuple.
 */
package geometry;

import org.jogamp.vecmath.Tuple4d;
import org.jogamp.vecmath.Vector4d;

// four numbers solved or transformed together
public class Vector4 extends Vector4d {

	private static final long serialVersionUID = 1L;

	public Vector4() {
	}

	public Vector4(double x, double y, double z, double w) {
		super(x, y, z, w);
	}

	public Vector4(Tuple4d t) {
		super(t);
	}
}
