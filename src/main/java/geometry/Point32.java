package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// a point in space in double precision (also a plane point x, y with the weight 1 in z)
public class Point32 extends Point3d implements Curve {

	private static final long serialVersionUID = 1L;

	public Point32() {
	}

	public Point32(double x, double y, double z) {
		super(x, y, z);
	}

	public Point32(Tuple3d t) {
		super(t);
	}

	public Point32(Tuple3f t) {
		// The floats are widened exactly. A plane point is (x, y, 1).
		super(t.x, t.y, t.z);
	}
}
