package unnamed;

import java.awt.image.BufferedImage;
import java.util.List;

import app.resource.PlacementMode;
import geometry.ClipRegion;
import geometry.CustomScale;
import geometry.Point2;
import geometry.Vector3;

/**
 * How the views of an object are laid out on a report page (scale, margins, columns, grid and line styles), and the
 * fitting of a rectangle's corners to the image it was photographed in.
 */
public class ViewConfig {

	public double scaleX = 1.0;
	public double scaleY = 1.0;
	public double marginX;
	public double marginY;
	public double rotation;
	public boolean fixedScale;
	public boolean fitContent = true;
	public int columns = 1;
	public PlacementMode placement = PlacementMode.STANDARD;
	public boolean showFrame;
	public boolean showGrid;
	public int primaryStyle;
	public int secondaryStyle;
	public int accentStyle;
	public boolean preview;

	/**
	 * Turns the points about the origin so that the image's normal comes onto the frame's normal (the points were taken
	 * square to the image and now lie square to the frame). The lengths of the rectangle's sides stay as they are.
	 */
	public static void alignPoints(Vector3 frameNormal, ClipRegion origin, Vector3 imageNormal, List<CustomScale> points,
			double lengthA, double lengthB) {
		Vector3 from = new Vector3(imageNormal);
		Vector3 to = new Vector3(frameNormal);
		// After normalising, the cross product's length and the dot product are the sine and
		// cosine of the turn.
		from.normalize();
		to.normalize();
		Vector3 axis = new Vector3();
		axis.cross(from, to);
		double sin = axis.length();
		double cos = from.dot(to);
		// Parallel normals: the same way needs no turn, opposite ways need half a turn.
		if (sin < 1e-12) {
			if (cos > 0) {
				return;
			}
			// opposite normals: half a turn about any axis square to them
			axis = Math.abs(from.x) < 0.9 ? new Vector3(1, 0, 0) : new Vector3(0, 1, 0);
			Vector3 side = new Vector3();
			side.cross(from, axis);
			axis = side;
			// With sin 0 and cos -1, the formula below turns each point half a turn about the
			// axis.
			sin = 0;
		}
		axis.normalize();
		for (CustomScale p : points) {
			Vector3 v = new Vector3(p.x - origin.x, p.y - origin.y, p.z - origin.z);
			Vector3 cross = new Vector3();
			cross.cross(axis, v);
			double dot = axis.dot(v);
			// Rodrigues' rotation
			double x = v.x * cos + cross.x * sin + axis.x * dot * (1 - cos);
			double y = v.y * cos + cross.y * sin + axis.y * dot * (1 - cos);
			double z = v.z * cos + cross.z * sin + axis.z * dot * (1 - cos);
			// The turned point is stored as floats.
			p.set((float) (origin.x + x), (float) (origin.y + y), (float) (origin.z + z));
		}
	}

	/**
	 * Fits the corners of a rectangle to the image it was photographed in: the image lies square to the image frame's
	 * axis, centred on its origin, metresPerPixel wide per pixel. The dark shape within the outer half sizes (and
	 * outside the inner ones, when given) around the region frame's origin is taken as the rectangle; its corners, on
	 * the region's plane, replace the points (four of them, counter-clockwise from -x, -y of the region frame).
	 *
	 * @return whether a shape was found
	 */
	public static boolean fitImage(BufferedImage image, double metresPerPixel, CameraFrame imageFrame, double resolution,
			CameraFrame regionFrame, List<CustomScale> points, double width, double height, Point2 outer, Point2 inner) {
		if (image == null || imageFrame == null || regionFrame == null || points == null || metresPerPixel <= 0) {
			return false;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		// the mean brightness splits dark from light
		double sum = 0;
		for (int v = 0; v < h; v++) {
			for (int u = 0; u < w; u++) {
				sum += brightness(image.getRGB(u, v));
			}
		}
		// w * h is worked out as a double, so a large image cannot overflow int.
		double threshold = sum / ((double) w * h);
		// The region's centre is taken into the image frame, where the image lies in the x-y
		// plane.
		ClipRegion centre = imageFrame.toLocal(regionFrame.getOrigin());
		double minX = Double.POSITIVE_INFINITY, minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
		for (int v = 0; v < h; v++) {
			for (int u = 0; u < w; u++) {
				// Pixel centres, with the image centred on the origin and y pointing up. With w =
				// 4 at 0.01 per pixel, u = 0 gives -0.015 and u = 3 gives 0.015.
				double x = (u + 0.5 - 0.5 * w) * metresPerPixel;
				double y = (0.5 * h - v - 0.5) * metresPerPixel;
				double dx = Math.abs(x - centre.x);
				double dy = Math.abs(y - centre.y);
				// outer and inner are half sizes. outer must be given. A pixel falls in the inner
				// hole only when both its dx and dy are inside.
				if (dx > outer.x || dy > outer.y || inner != null && dx < inner.x && dy < inner.y) {
					continue;
				}
				// Only pixels strictly darker than the mean count.
				if (brightness(image.getRGB(u, v)) < threshold) {
					minX = Math.min(minX, x);
					maxX = Math.max(maxX, x);
					minY = Math.min(minY, y);
					maxY = Math.max(maxY, y);
				}
			}
		}
		// No dark pixel in the band: false is returned and the points stay untouched.
		if (minX > maxX || minY > maxY) {
			return false;
		}
		// Corners run counter-clockwise with y up: min-min, max-min, max-max, min-max.
		double[][] corners = { { minX, minY }, { maxX, minY }, { maxX, maxY }, { minX, maxY } };
		// The points are replaced only once a shape has been found.
		points.clear();
		for (double[] c : corners) {
			ClipRegion world = imageFrame.transform(c[0], c[1], 0);
			// onto the region's plane
			double off = regionFrame.localZ(world.x, world.y, world.z);
			Vector3 n = regionFrame.normalVector();
			points.add(new CustomScale(world.x - off * n.x, world.y - off * n.y, world.z - off * n.z));
		}
		return true;
	}

	private static double brightness(int rgb) {
		// The weights sum to 1, so brightness runs from 0 to 255. The top byte, alpha, is ignored.
		return 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
	}
}
