package geometry;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// a point of an object in single precision, in the frame of its context
public class CustomScale extends Point3f {

	private static final long serialVersionUID = 1L;

	public CustomScale() {
	}

	public CustomScale(float x, float y, float z) {
		super(x, y, z);
	}

	public CustomScale(double x, double y, double z) {
		// The doubles are narrowed to float, which keeps about seven significant digits:
		// 1234567.89 becomes 1234567.9.
		super((float) x, (float) y, (float) z);
	}

	public CustomScale(Tuple3f t) {
		super(t);
	}

	public CustomScale(Tuple3d t) {
		super((float) t.x, (float) t.y, (float) t.z);
	}

	/**
	 * The value is widened to double, but it still has only float precision.
	 */
	public double xValue() {
		return x;
	}

	public double yValue() {
		return y;
	}

	public double zValue() {
		return z;
	}
}
