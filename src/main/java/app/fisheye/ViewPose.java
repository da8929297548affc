package app.fisheye;

import java.util.Locale;

import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Matrix3;

/**
 * The pose of a view: a rotation and a translation (a rigid 4x4 transform), with the id of the view it belongs to,
 * how many matched points it rests on and their mean error in pixels.
 */
public class ViewPose {

	/**
	 * Each ViewPose owns its matrix: it is copied in and copied out.
	 */
	private final Matrix3 matrix = new Matrix3();
	/**
	 * Stays -1 until a reference id is set.
	 */
	private int id = -1;
	private double error = Double.NaN;
	private int inliers;

	/** a rotation (nine values row by row) and a translation (three values) */
	public ViewPose(double[] rotation, double[] translation) {
		// Starts from the identity, so the entries not set below keep its values.
		matrix.setIdentity();
		matrix.setRotationScale(new Matrix3d(rotation));
		matrix.m03 = translation[0];
		matrix.m13 = translation[1];
		matrix.m23 = translation[2];
	}

	public ViewPose(Matrix3 matrix) {
		this.matrix.set(matrix);
	}

	public int id() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/** the mean error of the matched points in pixels (NaN when it was not measured) */
	public double error() {
		return error;
	}

	public void setError(double error) {
		this.error = error;
	}

	public int inliers() {
		return inliers;
	}

	public void setInliers(int inliers) {
		this.inliers = inliers;
	}

	/**
	 * A pose can be relied on when it rests on enough matched points and (for a maxError of 0 or more) their mean
	 * error is no greater than maxError.
	 */
	public boolean isReliable(int minInliers, double maxError) {
		// A NaN error is never reliable, whatever maxError is.
		if (inliers < minInliers || Double.isNaN(error)) {
			return false;
		}
		// A negative maxError turns the error check off. Example: 40 inliers with error 1.5 pass
		// for maxError 2 but not for maxError 1.
		return maxError < 0 || error <= maxError;
	}

	public Matrix3 toMatrix() {
		return new Matrix3(matrix);
	}

	/** the translation */
	public Vector3d position() {
		return new Vector3d(matrix.m03, matrix.m13, matrix.m23);
	}

	/** the transform from a to b: a's inverse times b */
	public static Matrix3 relative(Matrix3 a, Matrix3 b) {
		// Copied first, so invert leaves a unchanged.
		Matrix3 result = new Matrix3(a);
		result.invert();
		result.mul(b);
		return result;
	}

	/** the pose as text: id, translation, rotation axis and angle (degrees), error */
	public String describe() {
		Matrix3d rotation = new Matrix3d();
		matrix.getRotationScale(rotation);
		AxisAngle4d axis = new AxisAngle4d();
		axis.set(rotation);
		Vector3d p = position();
		// Locale.ROOT keeps a decimal point whatever the default locale.
		return String.format(Locale.ROOT, "view %d: position (%.4f, %.4f, %.4f), rotation %.3f deg about (%.4f, %.4f, %.4f), error %.3f px, %d points",
				id, p.x, p.y, p.z, Math.toDegrees(axis.angle), axis.x, axis.y, axis.z, error, inliers);
	}

	@Override
	public String toString() {
		return describe();
	}
}
