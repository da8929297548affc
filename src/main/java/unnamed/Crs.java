package unnamed;

import java.util.Locale;

import geometry.Category;
import geometry.ClipRegion;
import geometry.Matrix4;

// coordinate reference helpers: points into a user system, vectors as text
public final class Crs {

	private Crs() {
	}

	// the point moved by the matrix (unchanged without one)
	public static ClipRegion transform(ClipRegion point, Matrix4 matrix) {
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
		double l = Math.sqrt(x * x + y * y + z * z);
		if (normalize && l > 0) {
			x /= l;
			y /= l;
			z /= l;
		}
		String text = String.format(Locale.US, "%.6f %.6f %.6f", x, y, z);
		return brackets ? "(" + text + ")" : text;
	}
}
