package unnamed;

import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import Jama.EigenvalueDecomposition;
import Jama.Matrix;

// the least squares plane of samples: their centroid and the normal of least spread
public class PlaneFit {

	public final Point3d centroid;
	public final Vector3d normal;
	// root mean square distance of the samples to the plane
	public final double error;

	private PlaneFit(Point3d centroid, Vector3d normal, double error) {
		this.centroid = centroid;
		this.normal = normal;
		this.error = error;
	}

	/**
	 * Fits the plane to the first count samples (all if count is 0 or less).
	 *
	 * @param refine fit once more to the samples not farther from the plane than the mean distance
	 * @return the plane, or null with fewer than three samples
	 */
	public static PlaneFit fit(List samples, int count, boolean refine) {
		if (samples == null) {
			return null;
		}
		// A count of 0 or less means all samples; a count beyond the list is cut to its size.
		int n = count > 0 ? Math.min(count, samples.size()) : samples.size();
		// subList is a view, so samples must not change while the fit runs.
		List sub = samples.subList(0, n);
		PlaneFit plane = fitAll(sub);
		if (plane == null || !refine) {
			return plane;
		}
		// The mean absolute distance of the first fit; samples farther than it are dropped before
		// refitting.
		double mean = 0;
		for (Object o : sub) {
			mean += Math.abs(plane.distance((PointSample) o));
		}
		mean /= n;
		List<Object> kept = new java.util.ArrayList<>();
		for (Object o : sub) {
			if (Math.abs(plane.distance((PointSample) o)) <= mean) {
				kept.add(o);
			}
		}
		PlaneFit second = fitAll(kept);
		// If fewer than three samples are kept, the first fit stands.
		return second != null ? second : plane;
	}

	private static PlaneFit fitAll(List samples) {
		int n = samples.size();
		if (n < 3) {
			return null;
		}
		Point3d c = new Point3d();
		for (Object o : samples) {
			PointSample p = (PointSample) o;
			c.x += p.getX();
			c.y += p.getY();
			c.z += p.getZ();
		}
		c.scale(1.0 / n);
		// Scatter matrix of the centred samples; the eigenvector with the least eigenvalue is the
		// direction of least spread, which is the normal.
		double[][] m = new double[3][3];
		for (Object o : samples) {
			PointSample p = (PointSample) o;
			double[] d = { p.getX() - c.x, p.getY() - c.y, p.getZ() - c.z };
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					m[i][j] += d[i] * d[j];
				}
			}
		}
		// The matrix is symmetric, so its eigenvalues are real.
		EigenvalueDecomposition eig = new Matrix(m).eig();
		double[] values = eig.getRealEigenvalues();
		int best = 0;
		for (int i = 1; i < 3; i++) {
			if (values[i] < values[best]) {
				best = i;
			}
		}
		Matrix v = eig.getV();
		Vector3d normal = new Vector3d(v.get(0, best), v.get(1, best), v.get(2, best));
		if (normal.length() == 0) {
			return null;
		}
		normal.normalize();
		// The least eigenvalue is the sum of squared distances; dividing by n and taking the root
		// gives the RMS. max(0, …) stops rounding from going negative. Example: samples
		// alternately at z = 1 and z = -1 give an error of 1.
		return new PlaneFit(c, normal, Math.sqrt(Math.max(0, values[best]) / n));
	}

	// signed distance of a sample to the plane
	public double distance(PointSample p) {
		// The sign follows the eigenvector as the decomposition gives it, so sides can swap
		// between fits.
		return (p.getX() - centroid.x) * normal.x + (p.getY() - centroid.y) * normal.y + (p.getZ() - centroid.z) * normal.z;
	}
}
