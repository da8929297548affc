package geometry;

import org.jogamp.vecmath.Point4f;

// a point in homogeneous coordinates in single precision (x, y, z and the weight w)
public class Point4 extends Point4f {

	private static final long serialVersionUID = 1L;

	public Point4() {
	}

	/**
	 * w is the weight: the point in space is (x/w, y/w, z/w) when w is not 0.
	 */
	public Point4(float x, float y, float z, float w) {
		super(x, y, z, w);
	}

}
