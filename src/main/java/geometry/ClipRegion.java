package geometry;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

// a point in model space
public class ClipRegion extends Point3d {

	private static final long serialVersionUID = 1L;

	public ClipRegion() {
	}

	public ClipRegion(double x, double y, double z) {
		super(x, y, z);
	}

	// the point of the first three values
	public ClipRegion(double[] xyz) {
		// Only xyz[0] to xyz[2] are read; a shorter array throws ArrayIndexOutOfBoundsException.
		super(xyz);
	}

	public ClipRegion(Tuple3d t) {
		super(t);
	}

	public ClipRegion(Tuple3f t) {
		// The float components are widened to double exactly.
		super(t.x, t.y, t.z);
	}
}
