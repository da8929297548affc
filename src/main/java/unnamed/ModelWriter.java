package unnamed;

import java.util.Locale;

import org.jogamp.vecmath.Point3f;
import org.jogamp.vecmath.Tuple3f;

import geometry.Category;
import geometry.ClipRegion;

// the text form of saved positions: "x y z"
public final class ModelWriter {

	private ModelWriter() {
	}

	// reads "x y z" (spaces or commas); the point is brought out of the frame when one is given
	public static ClipRegion parsePosition(String text, Category frame) {
		String[] parts = text.trim().split("[\\s,]+");
		Point3f p = new Point3f(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]));
		if (frame != null) {
			frame.transform(p);
		}
		return new ClipRegion(p);
	}

	public static String formatPosition(Tuple3f p) {
		return String.format(Locale.ROOT, "%s %s %s", p.x, p.y, p.z);
	}
}
