package geometry;

// a place on a curve given by its coordinates (a point of a polyline)
public interface Curve {

	/**
	 * The coordinates are in double precision, in the order x, y, z.
	 */
	double getX();

	double getY();

	double getZ();
}
