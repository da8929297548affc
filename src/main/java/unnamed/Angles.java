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

	/**
	 * A new matrix on each call, so callers may change what they get.
	 */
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
		// Starts from the identity, so an empty array or one of nulls gives the identity; entries
		// of other types are skipped too.
		result.setIdentity();
		for (Object o : matrices) {
			if (o instanceof Matrix4d m) {
				result.mul(m);
			} else if (o instanceof Matrix4f f) {
				// A float matrix is widened to double before it is multiplied in.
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
		// Works on a copy; the matrix passed in keeps its value.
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
		// The transpose undoes the frame only when x, y and z are unit length and at right angles.
		back.transpose(frame);
		Matrix3d r = new Matrix3d(frame);
		r.mul(turn);
		// r = frame · turn · frameᵀ: a vector is taken into the frame, turned about the axis
		// there, and brought back.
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
		// E.g. angleH = π/2, angleV = 0 gives (0, 1, 0); angleV = π/2 gives (0, 0, 1) whatever
		// angleH.
		direction.set(c * Math.cos(angleH), c * Math.sin(angleH), Math.sin(angleV));
	}

	public static TransformGroup createTransformGroup(Category m) {
		return new TransformGroup(new Transform3D(m));
	}

	// a coordinate of the point (x, y, z, w) moved by the matrix
	public static double transformX(double x, double y, double z, double w, Matrix4f m) {
		// w = 1 moves a point with the translation column; w = 0 turns a direction only.
		return m.m00 * x + m.m01 * y + m.m02 * z + m.m03 * w;
	}

	public static double transformY(double x, double y, double z, double w, Matrix4f m) {
		return m.m10 * x + m.m11 * y + m.m12 * z + m.m13 * w;
	}

	public static double transformZ(double x, double y, double z, double w, Matrix4f m) {
		return m.m20 * x + m.m21 * y + m.m22 * z + m.m23 * w;
	}

	/**
	 * The rotation of a transform as angles about x, y and z (radians), the rotation being z after y after x.
	 */
	public static double[] toEuler(org.jogamp.vecmath.Matrix4d m) {
		// Clamped, since rounding can push m20 just past ±1, where asin gives NaN.
		double ry = Math.asin(Math.max(-1.0, Math.min(1.0, -m.m20)));
		double rx;
		double rz;
		if (Math.abs(m.m20) < 1.0 - 1e-9) {
			rx = Math.atan2(m.m21, m.m22);
			rz = Math.atan2(m.m10, m.m00);
		} else {
			// x and z turn about the same axis: all of it is given to x
			rx = Math.atan2(-m.m12, m.m11);
			rz = 0.0;
		}
		return new double[] { rx, ry, rz };
	}

	/**
	 * The transform that scales by (sx, sy, sz) and turns by angle about the z axis through the centre (cx, cy, cz),
	 * then moves by (tx, ty, tz) and by the pivot's translation (px, py, pz).
	 */
	public static Matrix4 buildTransform(double tx, double ty, double tz, double angle, double cx, double cy,
			double cz, double px, double py, double pz, double sx, double sy, double sz) {
		Matrix4 m = new Matrix4();
		m.setIdentity();
		// Holds +c so that, with back's −c, scaling and turning happen about the centre. E.g.
		// centre (1,0,0), angle 0, scale 2, t = p = 0: point (2,0,0) goes to (3,0,0).
		m.setTranslation(new org.jogamp.vecmath.Vector3d(tx + px + cx, ty + py + cy, tz + pz + cz));
		Matrix4 r = new Matrix4();
		r.rotZ(angle);
		m.mul(r);
		Matrix4 s = new Matrix4();
		s.setIdentity();
		s.m00 = sx;
		s.m11 = sy;
		s.m22 = sz;
		m.mul(s);
		Matrix4 back = new Matrix4();
		back.setIdentity();
		back.setTranslation(new org.jogamp.vecmath.Vector3d(-cx, -cy, -cz));
		m.mul(back);
		return m;
	}
}
