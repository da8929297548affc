package unnamed;

import java.util.List;

import geometry.ClipRegion;
import geometry.CustomScale;
import geometry.Vector3;

/**
 * A shape fitted to measured points: for a circle, its centre, radius and the normal of its plane, and the error of
 * the fit (the mean of the squared distances of the points from the circle, in square metres).
 */
public class FitResult {

	public ClipRegion center;
	public double radius;
	public Vector3 plane;
	/**
	 * Stays infinite (and center null) whenever no circle is found, so callers can compare errors
	 * without a null check.
	 */
	public double error = Double.POSITIVE_INFINITY;

	/**
	 * Fits the shape of the mode to the points (three at least). A circle: the plane through the points (the normal of
	 * the smallest spread), then the circle of least algebraic error in it.
	 *
	 * @param refine a second pass drops the points farther from the circle than twice the mean distance
	 */
	public static FitResult fit(List<CustomScale> points, FitMode mode, boolean refine) {
		FitResult result = new FitResult();
		// Fewer than three points, or any mode but CIRCLE, gives the empty result.
		if (points == null || points.size() < 3 || mode != FitMode.CIRCLE) {
			return result;
		}
		fitCircle(points, result);
		if (refine && result.center != null && points.size() > 3) {
			// The error is a mean of squares, so this is the root mean square distance and the cut
			// sits at twice that.
			double mean = Math.sqrt(result.error);
			List<CustomScale> kept = new java.util.ArrayList<>();
			for (CustomScale p : points) {
				// The small margin keeps points at rounding distance when the first fit passes
				// through all of them exactly.
				if (Math.abs(distanceFromCircle(result, p)) <= 2 * mean + 1e-12) {
					kept.add(p);
				}
			}
			// Refit only when points were dropped and three remain. If the refit fails, the first
			// fit's values stay in result.
			if (kept.size() >= 3 && kept.size() < points.size()) {
				fitCircle(kept, result);
			}
		}
		return result;
	}

	private static void fitCircle(List<CustomScale> points, FitResult result) {
		int n = points.size();
		double cx = 0, cy = 0, cz = 0;
		for (CustomScale p : points) {
			cx += p.x;
			cy += p.y;
			cz += p.z;
		}
		cx /= n;
		cy /= n;
		cz /= n;
		// Scatter of the points about their centroid. Its smallest eigenvalue's eigenvector is the
		// direction they spread least in, taken as the plane normal.
		double[][] cov = new double[3][3];
		for (CustomScale p : points) {
			double[] d = { p.x - cx, p.y - cy, p.z - cz };
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					cov[i][j] += d[i] * d[j];
				}
			}
		}
		Jama.EigenvalueDecomposition eig = new Jama.Matrix(cov).eig();
		double[] values = eig.getRealEigenvalues();
		int smallest = 0;
		for (int i = 1; i < 3; i++) {
			if (values[i] < values[smallest]) {
				smallest = i;
			}
		}
		Jama.Matrix vectors = eig.getV();
		Vector3 normal = new Vector3(vectors.get(0, smallest), vectors.get(1, smallest), vectors.get(2, smallest));
		normal.normalize();
		// two axes across the plane
		Vector3 u = Math.abs(normal.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0);
		Vector3 t = new Vector3();
		t.cross(normal, u);
		t.normalize();
		// u = t x normal makes (u, t, normal) a right-handed frame. The helper axis is swapped
		// when normal lies near x, so t never collapses to zero.
		u.cross(t, normal);
		// x^2 + y^2 + D x + E y + F = 0 by least squares
		double[][] a = new double[n][3];
		double[] b = new double[n];
		for (int k = 0; k < n; k++) {
			CustomScale p = points.get(k);
			double x = (p.x - cx) * u.x + (p.y - cy) * u.y + (p.z - cz) * u.z;
			double y = (p.x - cx) * t.x + (p.y - cy) * t.y + (p.z - cz) * t.z;
			a[k][0] = x;
			a[k][1] = y;
			a[k][2] = 1;
			b[k] = -(x * x + y * y);
		}
		Jama.Matrix sol;
		try {
			// Jama solves the three-column system by least squares. It throws when the columns are
			// rank deficient (collinear points), and that leaves result untouched.
			sol = new Jama.Matrix(a).solve(new Jama.Matrix(b, n));
		} catch (RuntimeException e) {
			return;
		}
		// From x^2 + y^2 + Dx + Ey + F = 0: centre (-D/2, -E/2), r^2 = x0^2 + y0^2 - F. Example: D
		// = -2, E = -4, F = -4 gives centre (1, 2), r^2 = 1 + 4 + 4 = 9.
		double x0 = -sol.get(0, 0) / 2;
		double y0 = -sol.get(1, 0) / 2;
		double r2 = x0 * x0 + y0 * y0 - sol.get(2, 0);
		// Written negated so a NaN r2 is rejected too.
		if (!(r2 > 0)) {
			return;
		}
		// Plane coordinates back to model space: centroid plus x0 along u and y0 along t.
		result.center = new ClipRegion(cx + x0 * u.x + y0 * t.x, cy + x0 * u.y + y0 * t.y, cz + x0 * u.z + y0 * t.z);
		result.radius = Math.sqrt(r2);
		result.plane = normal;
		double sum = 0;
		for (CustomScale p : points) {
			double d = distanceFromCircle(result, p);
			sum += d * d;
		}
		result.error = sum / n;
	}

	// the distance of a point from the fitted circle (in its plane and across it)
	private static double distanceFromCircle(FitResult fit, CustomScale p) {
		Vector3 d = new Vector3(p.x - fit.center.x, p.y - fit.center.y, p.z - fit.center.z);
		double across = d.dot(fit.plane);
		Vector3 inPlane = new Vector3(d.x - across * fit.plane.x, d.y - across * fit.plane.y, d.z - across * fit.plane.z);
		// Combines the radial miss and the offset across the plane. Example: radius 3, point 4
		// from the centre in the plane and 3 off it gives hypot(1, 3) = 3.16.
		return Math.hypot(inPlane.length() - fit.radius, across);
	}
}
