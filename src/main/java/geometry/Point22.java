package geometry;

import org.jogamp.vecmath.Point2f;
import org.jogamp.vecmath.Tuple2f;

// a point or a size in a plane (pixels of an image or of a panel) in single precision
public class Point22 extends Point2f {

	private static final long serialVersionUID = 1L;

	public Point22() {
	}

	public Point22(float x, float y) {
		super(x, y);
	}

	public Point22(Tuple2f t) {
		super(t);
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
}
