package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.AxisAngle4d;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Tuple3d;

import geometry.Category;
import geometry.Matrix3;
import geometry.Matrix4;
import geometry.Vector3;

// helpers on transform matrices
public final class Angles {

	private Angles() {
	}

	public static Category identity() {
		return new Category();
	}

	public static Category newIdentity() {
		return new Category();
	}

	public static Category copy(Category m) {
		return m == null ? new Category() : new Category(m);
	}

	// the product of the matrices in their order (null entries are left out)
	public static Category multiply(Category[] matrices) {
		Category result = new Category();
		for (Category m : matrices) {
			if (m != null) {
				result.mul(m);
			}
		}
		return result;
	}

	public static Matrix4 multiply(Matrix4[] matrices) {
		Matrix4 result = new Matrix4();
		result.setIdentity();
		for (Matrix4 m : matrices) {
			if (m != null) {
				result.mul(m);
			}
		}
		return result;
	}

	// the product of matrices given as Matrix4d or Matrix4f (null entries are left out)
	public static Matrix4 combine(Object[] matrices) {
		Matrix4 result = new Matrix4();
		result.setIdentity();
		for (Object o : matrices) {
			if (o instanceof Matrix4d m) {
				result.mul(m);
			} else if (o instanceof Matrix4f f) {
				result.mul(new Matrix4d(f));
			}
		}
		return result;
	}

	// the product of the transforms in their order
	public static Matrix3 compose(Matrix3... matrices) {
		Matrix3 result = new Matrix3();
		result.setIdentity();
		for (Matrix3 m : matrices) {
			result.mul(m);
		}
		return result;
	}

	// the inverse as a new matrix; throws org.jogamp.vecmath.SingularMatrixException when there is none
	public static Matrix3 invert(Matrix3 m) {
		Matrix3 inverse = new Matrix3(m);
		inverse.invert();
		return inverse;
	}

	public static Matrix4 invert(Matrix4 m) {
		Matrix4 inverse = new Matrix4(m);
		inverse.invert();
		return inverse;
	}

	// moves the point by the matrix (a point stays as it is without one)
	public static void transform(Point3d point, Matrix4d m) {
		if (m != null) {
			m.transform(point);
		}
	}

	/**
	 * The rotation by the angle (radians, right-handed) about the axis, where the axis is given in the frame whose
	 * axes are x, y and z (the columns of the frame).
	 */
	public static Matrix3 rotation(Vector3 axis, double angle, Vector3 x, Vector3 y, Vector3 z) {
		Matrix3d frame = new Matrix3d();
		frame.setColumn(0, x);
		frame.setColumn(1, y);
		frame.setColumn(2, z);
		Matrix3d turn = new Matrix3d();
		turn.set(new AxisAngle4d(axis, angle));
		Matrix3d back = new Matrix3d();
		back.transpose(frame);
		Matrix3d r = new Matrix3d(frame);
		r.mul(turn);
		r.mul(back);
		Matrix3 result = new Matrix3();
		result.setIdentity();
		result.setRotationScale(r);
		return result;
	}

	/**
	 * Sets the unit direction of a horizontal angle (about z, from x towards y) and a vertical angle (up from the
	 * x-y plane towards z), in radians.
	 */
	public static void toDirection(double angleH, double angleV, Tuple3d direction) {
		double c = Math.cos(angleV);
		direction.set(c * Math.cos(angleH), c * Math.sin(angleH), Math.sin(angleV));
	}

	public static TransformGroup createTransformGroup(Category m) {
		return new TransformGroup(new Transform3D(m));
	}

	// a coordinate of the point (x, y, z, w) moved by the matrix
	public static double transformX(double x, double y, double z, double w, Matrix4f m) {
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double transformY(double x, double y, double z, double w, Matrix4f m) {
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double transformZ(double x, double y, double z, double w, Matrix4f m) {
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}
}
