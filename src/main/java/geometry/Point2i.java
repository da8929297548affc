package geometry;

// a point or a size in whole pixels
public class Point2i extends org.jogamp.vecmath.Point2i {

	private static final long serialVersionUID = 1L;

	/**
	 * There is no default constructor; both coordinates must be given.
	 */
	public Point2i(int x, int y) {
		super(x, y);
	}
}
