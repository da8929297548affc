package unnamed;

import geometry.Vector3;

// directions as they are stored with points: unit vectors whose components are kept with a given number of bits
public final class DirectionFactory {

	private DirectionFactory() {
	}

	// the unit direction of (x, y, z), each component rounded to bits bits over -1..1; null for a zero vector
	public static Vector3 create(double x, double y, double z, int bits) {
		double length = Math.sqrt(x * x + y * y + z * z);
		// Null only when all three components are zero.
		if (length == 0) {
			return null;
		}
		// With 8 bits there are 127 steps, so 0.5 becomes round(63.5)/127 = 64/127 ≈ 0.504. After
		// rounding, the length is near 1 but not always exactly 1.
		double steps = (1 << (bits - 1)) - 1;
		Vector3 v = new Vector3(Math.round(x / length * steps) / steps, Math.round(y / length * steps) / steps,
				Math.round(z / length * steps) / steps);
		return v;
	}
}
