package geometry;

import org.jogamp.vecmath.Quat4f;

// a rotation as a quaternion (x, y, z, w)
public class Quaternion extends Quat4f {

	private static final long serialVersionUID = 1L;

	public Quaternion() {
	}

	public Quaternion(float x, float y, float z, float w) {
		// The fields are set directly, so the values are not normalized: (0,0,0,2) keeps a length
		// of 2.
		this.x = x;
		this.y = y;
		this.z = z;
		this.w = w;
	}
}
