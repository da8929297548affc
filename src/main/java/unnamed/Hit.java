package unnamed;

import geometry.ClipRegion;
import geometry.Vector3;

// where a ray meets an object: the point, the surface direction there and the object's colour
public class Hit implements PointSample {

	private float x;
	private float y;
	private float z;
	/**
	 * Stays 0 until setPosition sets it.
	 */
	private int index;
	private Vector3 direction;
	private int color;

	public Hit() {
	}

	// the point and the index of the element hit (0 when the object has no elements)
	public void setPosition(float x, float y, float z, int index) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	// the surface normal at the point
	public void setDirection(Vector3 direction) {
		this.direction = direction;
	}

	public Vector3 getDirection() {
		return direction;
	}

	// the colour as RGB
	public void setColor(int color) {
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public double getZ() {
		return z;
	}

	@Override
	public ClipRegion getPoint() {
		// A new point on each call; changing it does not move the hit.
		return new ClipRegion(x, y, z);
	}

	// the surface normal at the point as a normal (null when none is set)
	public geometry.Normal3 normal() {
		return direction == null ? null : new geometry.Normal3(direction);
	}

	// the point (the index stays)
	public void setPosition(org.jogamp.vecmath.Tuple3d point) {
		// Keeps the index set before; the doubles are narrowed to float.
		setPosition((float) point.x, (float) point.y, (float) point.z, index);
	}

	// moves the point and turns the normal by the transform
	public void applyTransform(geometry.Category transform) {
		// A null transform leaves the hit as it is.
		if (transform == null) {
			return;
		}
		org.jogamp.vecmath.Point3f p = new org.jogamp.vecmath.Point3f(x, y, z);
		transform.transform(p);
		x = p.x;
		y = p.y;
		z = p.z;
		if (direction != null) {
			org.jogamp.vecmath.Vector3f d = new org.jogamp.vecmath.Vector3f(direction);
			transform.transform(d);
			// A zero vector cannot be normalized; it stays zero instead of turning into NaN
			// values.
			if (d.lengthSquared() > 0) {
				d.normalize();
			}
			direction = new Vector3(d);
		}
	}
}
