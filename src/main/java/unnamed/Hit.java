package unnamed;

import geometry.ClipRegion;
import geometry.Vector3;

// where a ray meets an object: the point, the surface direction there and the object's colour
public class Hit implements PointSample {

	private float x;
	private float y;
	private float z;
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
		return new ClipRegion(x, y, z);
	}
}
