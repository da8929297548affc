package unnamed;

import java.util.Objects;

import geometry.CustomScale;
import geometry.Point22;

// the two pairs of corners that place an image: A and C in the world, B and D the matching pixels of the image
public class Corners {

	public CustomScale cornerA;
	public Point22 cornerB;
	public CustomScale cornerC;
	public Point22 cornerD;

	public Corners() {
	}

	/**
	 * a deep copy; a null other throws NullPointerException
	 */
	public Corners(Corners other) {
		set(other);
	}

	public void setCornerA(CustomScale point) {
		// the setters store copies so later changes to the given point don't move the corner;
		// assigning the public fields directly stores no copy
		cornerA = point == null ? null : new CustomScale(point);
	}

	public void setCornerB(Point22 point) {
		cornerB = point == null ? null : new Point22(point);
	}

	public void setCornerC(CustomScale point) {
		cornerC = point == null ? null : new CustomScale(point);
	}

	public void setCornerD(Point22 point) {
		cornerD = point == null ? null : new Point22(point);
	}

	// takes copies of the other's corners
	public void set(Corners other) {
		setCornerA(other.cornerA);
		setCornerB(other.cornerB);
		setCornerC(other.cornerC);
		setCornerD(other.cornerD);
	}

	public void clear() {
		cornerA = null;
		cornerB = null;
		cornerC = null;
		cornerD = null;
	}

	@Override
	public boolean equals(Object o) {
		// equality depends on the equals of the point classes
		return o instanceof Corners c && Objects.equals(cornerA, c.cornerA) && Objects.equals(cornerB, c.cornerB)
				&& Objects.equals(cornerC, c.cornerC) && Objects.equals(cornerD, c.cornerD);
	}

	@Override
	public int hashCode() {
		return Objects.hash(cornerA, cornerB, cornerC, cornerD);
	}
}
