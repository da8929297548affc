package geometry;

import org.jogamp.vecmath.Point2d;

// a point on the screen or in a plane
public class Point2 extends Point2d {

	private static final long serialVersionUID = 1L;

	/**
	 * The default is the origin (0, 0).
	 */
	public Point2() {
	}

	public Point2(double x, double y) {
		super(x, y);
	}
}
