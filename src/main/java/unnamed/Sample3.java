/*
 * Holds a fixed point as three doubles, which it gives back axis by axis, as a new ClipRegion on
 * each call, or as space-separated text.
 */
package unnamed;

import geometry.ClipRegion;

// a measured point given by its coordinates
public class Sample3 implements PointSample {

	private final double x;
	private final double y;
	private final double z;

	public Sample3(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Takes x, y and z from the tuple as plain values.
	 */
	public Sample3(org.jogamp.vecmath.Tuple3d point) {
		this(point.x, point.y, point.z);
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

	@Override
	public String toString() {
		return x + " " + y + " " + z;
	}
}
