package unnamed;

import geometry.Vector3;

// directions kept to a number of decimals
public final class Tints {

	private Tints() {
	}

	// the direction (x, y, z) with each part rounded to the given number of decimals
	public static Vector3 create(double x, double y, double z, int decimals) {
		double f = Math.pow(10, decimals);
		// Math.round rounds halves up: with 2 decimals, 0.125 becomes 0.13 and -0.125 becomes
		// -0.12.
		return new Vector3(Math.round(x * f) / f, Math.round(y * f) / f, Math.round(z * f) / f);
	}
}
