package unnamed;

import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import geometry.ClipRegion;
import geometry.CustomScale;
import geometry.Vector3;

/**
 * The setup of a scan of an object: where its images are read from and written to, the frame and axis it is taken
 * along, the depth and radius ranges it looks in and its filters; and the edge points of a feature found in an image.
 */
public class ScanSetup {

	public boolean enabled;
	public boolean preview;
	public String name;
	public Path inputDirectory;
	public Path outputDirectory;
	public String inputPattern;
	public String outputPattern;
	public CameraFrame frame;
	public ClipRegion origin;
	public Vector3 axis;
	public double minDepth;
	public double maxDepth;
	public double minRadius;
	public double maxRadius;
	public boolean useFrame;
	public boolean smooth;
	public boolean filter;
	public boolean fillHoles;
	public boolean clip;
	public int mode;

	/**
	 * The edge points of the dark shape of an image whose diameter round the image's centre lies between the inner and
	 * the outer one (metres), in the world: the image lies square to the frame's axis, centred on its origin,
	 * metresPerPixel per pixel. An edge point is a dark pixel (darker than the image's mean) next to a light one. Every step-th pixel
	 * is looked at (step from the sampling scale, at least 1).
	 *
	 * @param mask pixels not looked at (null: all are)
	 */
	public static List<CustomScale> extract(BufferedImage image, double metresPerPixel, CameraFrame frame,
			double scale, boolean[][] mask, double outer, double inner) {
		List<CustomScale> points = new ArrayList<>();
		if (image == null || frame == null || metresPerPixel <= 0) {
			return points;
		}
		int w = image.getWidth();
		int h = image.getHeight();
		double sum = 0;
		for (int v = 0; v < h; v++) {
			for (int u = 0; u < w; u++) {
				sum += brightness(image, u, v);
			}
		}
		// The mean brightness of all pixels, border included, is the dark/light threshold.
		double threshold = sum / ((double) w * h);
		// Example: scale 2.4 gives step 2; a zero or negative scale gives 1.
		int step = Math.max(1, (int) Math.round(scale));
		// Border pixels are never looked at, because each pixel needs four neighbours.
		for (int v = 1; v < h - 1; v += step) {
			for (int u = 1; u < w - 1; u += step) {
				// The mask is indexed [row][column] and must cover at least h rows of w pixels.
				if (mask != null && mask[v][u] || brightness(image, u, v) >= threshold) {
					continue;
				}
				boolean edge = brightness(image, u - 1, v) >= threshold || brightness(image, u + 1, v) >= threshold
						|| brightness(image, u, v - 1) >= threshold || brightness(image, u, v + 1) >= threshold;
				if (!edge) {
					continue;
				}
				// This gives the pixel centre in metres from the image centre, with y up. Example:
				// width 100 at 0.01 m per pixel puts u 0 at x -0.495.
				double x = (u + 0.5 - 0.5 * w) * metresPerPixel;
				double y = (0.5 * h - v - 0.5) * metresPerPixel;
				double r = Math.hypot(x, y);
				// 2r is compared because inner and outer are diameters.
				if (2 * r < inner || 2 * r > outer) {
					continue;
				}
				points.add(new CustomScale(frame.transform(x, y, 0)));
			}
		}
		return points;
	}

	private static double brightness(BufferedImage image, int u, int v) {
		int rgb = image.getRGB(u, v);
		// These are the ITU-R BT.601 luma weights for red, green and blue; alpha is ignored.
		return 0.299 * ((rgb >> 16) & 0xff) + 0.587 * ((rgb >> 8) & 0xff) + 0.114 * (rgb & 0xff);
	}
}
