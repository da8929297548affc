package unnamed;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;

import geometry.Matrix3;
import geometry.Point2;
import geometry.Point2i;
import geometry.Point32;
import geometry.Result;

/**
 * Projection of directions, points and segments seen from a view onto an equirectangular panorama: the full
 * circle across its width, from straight up (top row) to straight down across its height. The view frame has y
 * up; a direction's horizontal angle turns about y, its vertical angle rises from the horizon.
 */
public final class Projection2 {

	/** keys of {@link #projectSegment}'s result */
	public static final String PITCH = "pitch";
	public static final String ROTATION = "rotation";
	public static final String ANGLES = "angles";
	public static final String PLANE_POINT = "planePoint";
	public static final String PATH = "path";

	private static final double TWO_PI = 2.0 * Math.PI;

	private Projection2() {
	}

	/**
	 * The angles of a direction in the view frame: x the horizontal angle (0 to 2 pi), y the vertical angle (-pi/2
	 * to pi/2).
	 */
	public static Point2 toAngles(double x, double y, double z) {
		// Direction -x gives angle 0, +z gives pi/2 and +x gives pi. Adding 2 pi keeps the angle
		// in [0, 2 pi).
		double h = Math.atan2(z, -x);
		if (h < 0) {
			h += TWO_PI;
		}
		// Straight up (0, 1, 0) gives pi/2, the horizon gives 0 and straight down gives -pi/2.
		double v = Math.atan2(y, Math.hypot(x, z));
		return new Point2(h, v);
	}

	/** the pixel position (column, row) of a direction in a panorama of the size */
	public static Point2 toScreen(double x, double y, double z, int width, int height) {
		Point2 angles = toAngles(x, y, z);
		// The row runs from 0 at pi/2 to height at -pi/2. With height 1000, the horizon lies at
		// row 500.
		return new Point2(column(angles.x, width), height / 2.0 - angles.y * height / Math.PI);
	}

	/** the pixel of a direction's angles (see {@link #toAngles}) in a panorama of the size */
	public static Point2i toPixel(Point2 angles, int width, int height) {
		int col = (int) Math.floor(column(angles.x, width));
		int row = (int) Math.floor(height / 2.0 - angles.y * height / Math.PI);
		// Straight down gives row == height, so the row is clamped on both sides. The column is
		// clamped below width.
		return new Point2i(Math.min(col, width - 1), Math.max(0, Math.min(row, height - 1)));
	}

	// the column of a horizontal angle: the angle grows from the right edge to the left
	private static double column(double angle, int width) {
		// With width 360: angle 0 gives 360, which becomes 0 after the modulo, and pi/2 gives 270.
		double col = width - angle * width / TWO_PI;
		col %= width;
		// Java's % keeps the dividend's sign, so an angle above 2 pi would leave a negative column
		// without this step.
		return col < 0 ? col + width : col;
	}

	/**
	 * The colour a panorama shows in a direction.
	 *
	 * @param elevation how many rows above the middle the map's horizon lies
	 * @param outside the colour of a direction the map does not cover (black if null)
	 */
	public static Color sample(Tuple3d direction, BufferedImage map, int elevation, Color outside) {
		Point2 pixel = toScreen(direction.x, direction.y, direction.z, map.getWidth(), map.getHeight());
		// The cast truncates toward zero; min keeps a column that reaches the width inside the
		// image.
		int col = Math.min((int) pixel.x, map.getWidth() - 1);
		// A positive elevation reads that many rows higher up in the map.
		int row = (int) Math.floor(pixel.y) - elevation;
		if (row < 0 || row >= map.getHeight()) {
			return outside != null ? outside : Color.BLACK;
		}
		return new Color(map.getRGB(col, row));
	}

	/**
	 * Projects a segment seen from a view.
	 *
	 * @param xMax the width of the panorama the path is drawn in
	 * @param yMax its height
	 * @param frame the view's pose (view to world)
	 * @param frameInverse its inverse (world to view)
	 * @return {@link #ANGLES}: the angles of both ends (Point2[2]); {@link #PITCH}: the segment's slope against
	 *         the horizon; {@link #ROTATION}: its heading as a horizontal angle; {@link #PLANE_POINT}: the world point
	 *         where it crosses the view's horizon plane, or the end nearer to that plane (the given point itself) if
	 *         it does not cross it; {@link #PATH}: the angles of points along it, no more than a pixel apart
	 *         (ArrayList of Point2)
	 */
	public static PropertyMap<String, Object> projectSegment(int xMax, int yMax, Matrix3 frame, Matrix3 frameInverse,
			Point32 start, Point32 end) {
		Point32 a = new Point32(start);
		Point32 b = new Point32(end);
		frameInverse.transform(a);
		// From here on, a and b are in view coordinates.
		frameInverse.transform(b);

		Point2[] angles = { toAngles(a.x, a.y, a.z), toAngles(b.x, b.y, b.z) };
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		double dz = b.z - a.z;

		PropertyMap<String, Object> result = new PropertyMap<>();
		result.put(ANGLES, angles);
		result.put(PITCH, Math.atan2(dy, Math.hypot(dx, dz)));
		// Zeroing y leaves only the horizontal heading of the segment.
		result.put(ROTATION, toAngles(dx, 0, dz).x);

		Point32 planePoint;
		// The product is negative only when the ends lie strictly on opposite sides. An end lying
		// on the plane gives 0 and is picked by the else branch.
		if (a.y * b.y < 0) {
			// The fraction of the way to the plane, e.g. a.y = 2 and b.y = -1 give t = 2/3.
			double t = a.y / (a.y - b.y);
			planePoint = new Point32(a.x + t * dx, 0, a.z + t * dz);
			// The crossing is computed in view coordinates; frame brings it back to world
			// coordinates.
			frame.transform(planePoint);
		} else {
			planePoint = Math.abs(a.y) <= Math.abs(b.y) ? start : end;
		}
		result.put(PLANE_POINT, planePoint);

		ArrayList<Point2> path = new ArrayList<>();
		// subdivide appends the rest of the path, ending with angles[1].
		path.add(angles[0]);
		subdivide(a, b, 0.0, 1.0, angles[0], angles[1], xMax, yMax, 0, path);
		result.put(PATH, path);
		return result;
	}

	// adds the angles of points between t0 and t1 (t1's last), splitting until neighbours are at most a pixel apart
	private static void subdivide(Point32 a, Point32 b, double t0, double t1, Point2 angles0, Point2 angles1, int xMax,
			int yMax, int depth, List<Point2> path) {
		Point2i p0 = toPixel(angles0, xMax, yMax);
		Point2i p1 = toPixel(angles1, xMax, yMax);
		int dx = Math.abs(p0.x - p1.x);
		// Columns wrap around: with width 100, columns 2 and 97 are 95 apart directly and 5 apart
		// across the seam, so the distance counts as 5.
		dx = Math.min(dx, xMax - dx);
		// Depth 24 caps the split at 2^24 pieces when neighbouring pixels stay apart, e.g. near
		// the poles.
		if (depth < 24 && Math.max(dx, Math.abs(p0.y - p1.y)) > 1) {
			double t = (t0 + t1) / 2;
			// The midpoint is taken in view space, not by averaging angles, because a straight
			// segment projects to a curve.
			Point2 mid = toAngles(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y), a.z + t * (b.z - a.z));
			subdivide(a, b, t0, t, angles0, mid, xMax, yMax, depth + 1, path);
			subdivide(a, b, t, t1, mid, angles1, xMax, yMax, depth + 1, path);
		} else {
			path.add(angles1);
		}
	}

	/**
	 * The pixel bounds of points seen from a view, in a panorama of the size.
	 *
	 * @param frame the view's pose (view to world)
	 * @param frameInverse its inverse (world to view), which brings the points into the view
	 * @return x and y the least column and row, z and w the greatest
	 */
	public static Result projectBounds(int xMax, int yMax, Matrix3 frame, Matrix3 frameInverse, List<Point32> points) {
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		// An empty list gives infinite bounds (x and y positive, z and w negative). Columns are
		// not wrapped, so points either side of the seam span nearly the full width.
		for (Point32 point : points) {
			Point32 p = new Point32(point);
			frameInverse.transform(p);
			Point2 pixel = toScreen(p.x, p.y, p.z, xMax, yMax);
			minX = Math.min(minX, pixel.x);
			minY = Math.min(minY, pixel.y);
			maxX = Math.max(maxX, pixel.x);
			maxY = Math.max(maxY, pixel.y);
		}
		return new Result(minX, minY, maxX, maxY);
	}
}
