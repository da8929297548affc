package unnamed;

import java.util.Locale;

import geometry.Category;
import geometry.ClipRegion;
import geometry.CustomScale;
import geometry.Matrix4;
import geometry.Point32;

// coordinate reference helpers: points into a user system, vectors as text
public final class Crs {

	private Crs() {
	}

	// the point moved by the matrix (unchanged without one)
	public static ClipRegion transform(ClipRegion point, Matrix4 matrix) {
		// Works on a copy, so the caller's point is never moved, with or without a matrix.
		ClipRegion p = new ClipRegion(point);
		if (matrix != null) {
			matrix.transform(p);
		}
		return p;
	}

	/**
	 * The direction of a transform (its third column) as text "x y z".
	 *
	 * @param normalize make it a unit vector
	 * @param brackets put it in brackets
	 */
	public static String format(Category m, boolean normalize, boolean brackets) {
		double x = m.m02;
		double y = m.m12;
		double z = m.m22;
		// The length is taken before any scaling; a zero vector is left as it is, so there is
		// never a division by zero.
		double l = Math.sqrt(x * x + y * y + z * z);
		if (normalize && l > 0) {
			x /= l;
			y /= l;
			z /= l;
		}
		// Locale.US keeps the decimal point a dot in every user locale, for example "0.000000
		// 0.000000 1.000000".
		String text = String.format(Locale.US, "%.6f %.6f %.6f", x, y, z);
		return brackets ? "(" + text + ")" : text;
	}

	/**
	 * A point read from a file, in the program's frame. Files hold points in the program's frame (they are
	 * written as the program holds them), so it is the same point.
	 */
	public static CustomScale toInternal(CustomScale point) {
		return new CustomScale(point);
	}

	// a matrix given in a file's frame, in the program's frame (the same, as for points)
	public static Matrix4 convert(Matrix4 matrix) {
		return new Matrix4(matrix);
	}

	// the ground point of a point in space: its x and z as plane coordinates (x, y), with the weight 1
	public static Point32 toPlane(Point32 point) {
		// The height y is dropped and z becomes the second plane coordinate; for example (2, 5, 7)
		// gives (2, 7, 1).
		return new Point32(point.x, point.z, 1.0);
	}

	// the point in space on the ground (height 0) of plane coordinates (x, y)
	public static Point32 fromPlane(Point32 point) {
		// The reverse of toPlane for points on the ground: plane point (2, 7) gives (2, 0, 7).
		return new Point32(point.x, 0, point.y);
	}

	// a point of the model open in the application (Application.current()) in world coordinates
	public static geometry.Vector3 toWorld(double x, double y, double z) {
		return new geometry.Vector3(Artifact.toWorld(new ClipRegion(x, y, z), Application.current()));
	}

	// a world point in the coordinates of the model open in the application
	public static geometry.Vector3 toLocal(double x, double y, double z) {
		return new geometry.Vector3(Artifact.toLocal(new ClipRegion(x, y, z), Application.current()));
	}

	// the identity transform (not to be changed)
	public static final Matrix4 identity = MatrixFactory.create();

	// the length factor of a profile's unit (1 without one)
	static double unitFactor(Profile profile) {
		// Anything that is not an Options2, or has no unit, counts as a factor of 1.
		return profile instanceof Options2 o && o.getUnit() != null ? o.getUnit().getFactor() : 1.0;
	}

	/**
	 * The transform a transform dialog gives: a scale (times the factor from the source profile's unit
	 * to the target's), then a move by the vector and the offset. In the alternate mode the vector is
	 * where the input point goes, so the move is from the input point to it.
	 */
	public static Matrix4 createTransform(boolean toPosition, ClipRegion input, geometry.Vector3 vector,
			geometry.Vector3 offset, geometry.Vector3 scale, Context context, Profile target, Profile source) {
		// For example, a source unit factor of 1000 and a target factor of 1 give 1000, so a scale
		// of 2 puts 2000 on the diagonal.
		double units = unitFactor(source) / unitFactor(target);
		Matrix4 m = MatrixFactory.create();
		m.m00 = scale.x * units;
		m.m11 = scale.y * units;
		m.m22 = scale.z * units;
		double x = vector.x + offset.x;
		double y = vector.y + offset.y;
		double z = vector.z + offset.z;
		// Taking off the scaled input makes the matrix send the input point exactly to vector +
		// offset, since scaled input plus (vector + offset − scaled input) leaves vector + offset.
		if (toPosition && input != null) {
			x -= m.m00 * input.x;
			y -= m.m11 * input.y;
			z -= m.m22 * input.z;
		}
		m.m03 = x;
		m.m13 = y;
		m.m23 = z;
		return m;
	}

	// the transform from the frame of files into the program's frame (the same frame, see convert)
	public static final Matrix4 TRANSFORM = convert(identity);
}
