package geometry;

import org.jogamp.vecmath.Tuple4d;

// the bounds of a projection on a view: x and y the least pixel column and row, z and w the greatest
public class Result extends Tuple4d {

	private static final long serialVersionUID = 1L;

	public Result(double minX, double minY, double maxX, double maxY) {
		// Stored as x = minX, y = minY, z = maxX and w = maxY, so the width is z - x.
		super(minX, minY, maxX, maxY);
	}
}
