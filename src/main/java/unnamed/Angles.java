package unnamed;

import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Matrix4f;

import geometry.Category;
import geometry.Matrix4;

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
