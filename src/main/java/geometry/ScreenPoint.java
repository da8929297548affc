package geometry;

// a place on the screen in pixels, from the top left corner of a view
public class ScreenPoint extends java.awt.Point {

	private static final long serialVersionUID = 1L;

	/**
	 * y grows downward from the top edge of the view, as in AWT.
	 */
	public ScreenPoint(int x, int y) {
		super(x, y);
	}
}
