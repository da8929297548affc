package unnamed;

/**
 * A point on its way into an index, with the id of the octree node it falls in (-1 when it falls outside).
 */
public class IndexedPoint {

	public double x, y, z;
	public int red, green, blue, intensity;
	/**
	 * Stays -1 until a node is assigned; only this package can set it.
	 */
	long index = -1;

	public long getIndex() {
		return index;
	}
}
