package geometry;

import org.jogamp.vecmath.Tuple2d;
import org.jogamp.vecmath.Vector2d;

// a rotation in the plane as its cosine (x) and sine (y)
public class Rotation2 extends Vector2d {

	private static final long serialVersionUID = 1L;

	public Rotation2(double cos, double sin) {
		// Not normalized: it is a pure rotation only when cos² + sin² = 1, as with (0.6, 0.8).
		super(cos, sin);
	}

	public Rotation2(Tuple2d t) {
		super(t);
	}
}
