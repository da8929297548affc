package geometry;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;
import org.jogamp.vecmath.Vector3f;

// a direction of an object in single precision (a surface normal, an edge, an axis of a frame)
public class Normal3 extends Vector3f {

	private static final long serialVersionUID = 1L;

	/**
	 * The default is the zero vector. No constructor normalizes, so a normal is unit length only
	 * if the caller makes it so.
	 */
	public Normal3() {
	}

	public Normal3(float x, float y, float z) {
		super(x, y, z);
	}

	public Normal3(double x, double y, double z) {
		// The doubles are narrowed to float.
		super((float) x, (float) y, (float) z);
	}

	public Normal3(Tuple3f t) {
		super(t);
	}

	public Normal3(Tuple3d t) {
		super((float) t.x, (float) t.y, (float) t.z);
	}
}
