package geometry;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// a point in space in single precision (a picked point, the centre of a camera frame)
public class Point3 extends Point3f {

	private static final long serialVersionUID = 1L;

	public Point3() {
	}

	public Point3(float x, float y, float z) {
		super(x, y, z);
	}

	public Point3(Tuple3f t) {
		super(t);
	}

	public Point3(Tuple3d t) {
		// The doubles are narrowed to float, as in CustomScale and Normal3.
		super((float) t.x, (float) t.y, (float) t.z);
	}

}
