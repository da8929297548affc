/*
 * A double-precision direction in model space, built from three values or from a double or
 * single-precision tuple.
 */
package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Vector3d;

// a direction in model space
public class Vector3 extends Vector3d {

	private static final long serialVersionUID = 1L;

	public Vector3() {
	}

	public Vector3(double x, double y, double z) {
		super(x, y, z);
	}

	public Vector3(Tuple3d t) {
		super(t);
	}

	/**
	 * Each float component widens to double exactly, so no precision is lost.
	 */
	public Vector3(org.jogamp.vecmath.Tuple3f t) {
		super(t.x, t.y, t.z);
	}
}
