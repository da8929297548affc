package unnamed;

import java.util.List;

import geometry.ClipRegion;
import geometry.Vector3;

// the radius of the sphere that touches a surface at a point with a given normal, from the samples around it
public final class ChordSolver {

	private ChordSolver() {
	}

	/**
	 * Fits the sphere through the point whose centre lies behind it, against the normal: a sample at offset d
	 * with height h = d.n lies on it when |d|^2 + 2 r h = 0.
	 *
	 * @return x: the samples that bend away from the normal, y: those that bend towards it, z: the least squares
	 *         radius (0 when it is not positive)
	 */
	public static Vector3 measure(ClipRegion point, Vector3 normal, List<PointSample> samples) {
		Vector3 n = new Vector3(normal);
		// A zero normal stays zero, so every h is 0 and the radius comes out 0.
		if (n.length() > 0) {
			n.normalize();
		}
		double away = 0;
		double towards = 0;
		double sumDh = 0;
		double sumHh = 0;
		for (PointSample s : samples) {
			double dx = s.getX() - point.x;
			double dy = s.getY() - point.y;
			double dz = s.getZ() - point.z;
			double h = dx * n.x + dy * n.y + dz * n.z;
			double d2 = dx * dx + dy * dy + dz * dz;
			// A sample with h exactly 0 counts in neither tally.
			if (h < 0) {
				away++;
			} else if (h > 0) {
				towards++;
			}
			sumDh += d2 * h;
			sumHh += h * h;
		}
		// Minimising the sum of (d2 + 2 r h)^2 gives r = -sum(d2 h) / (2 sum h^2). With n=(0,0,1)
		// and one sample at (1,0,-1): h=-1, d2=2, so r=1.
		double radius = sumHh > 0 ? -sumDh / (2.0 * sumHh) : 0.0;
		// A negative fit, from a surface bending towards the normal, is reported as 0.
		return new Vector3(away, towards, radius > 0 ? radius : 0.0);
	}

	// 0: no samples, 1: the surface bends away from the normal, 2: it bends towards it (take the other normal)
	public static int classify(double away, double towards) {
		if (away + towards == 0) {
			return 0;
		}
		return towards > away ? 2 : 1;
	}
}
