package app.resource;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jogamp.vecmath.Vector3d;

import geometry.Matrix3;
import geometry.Point2;
import geometry.Point32;
import unnamed.Hit;
import unnamed.Log;
import unnamed.Projection2;

/**
 * An image held in memory with the filter it is resampled with.
 */
public class ImageBuffer implements Event2<BufferedImage> {

	private final BufferedImage image;
	private final Filter filter;

	private ImageBuffer(BufferedImage image, Filter filter) {
		this.image = image;
		this.filter = filter;
	}

	/** the buffer of an image; null for no image */
	public static ImageBuffer of(BufferedImage image, Filter filter) {
		return image == null ? null : new ImageBuffer(image, filter);
	}

	public BufferedImage getImage() {
		return image;
	}

	@Override
	public BufferedImage getContent() {
		return image;
	}

	/**
	 * The image scaled so that its longer side is the size (the aspect kept), or to size x size when square.
	 */
	public ImageBuffer resize(int size, boolean square) {
		int width;
		int height;
		if (square) {
			width = size;
			height = size;
		} else if (image.getWidth() >= image.getHeight()) {
			width = size;
			// At least one pixel, even for very thin images. Example: 4000 x 1000 at size 1024
			// becomes 1024 x 256.
			height = Math.max(1, (int) Math.round((double) size * image.getHeight() / image.getWidth()));
		} else {
			height = size;
			width = Math.max(1, (int) Math.round((double) size * image.getWidth() / image.getHeight()));
		}
		// The alpha channel is kept only when the source has one.
		int type = image.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB;
		BufferedImage scaled = new BufferedImage(width, height, type);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, filter.getInterpolation());
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return new ImageBuffer(scaled, filter);
	}

	/**
	 * Finds what the sight lines of a panorama meet inside a contour. The buffer holds the panorama's colours; the
	 * depth map (the same view, any size) holds for each direction the distance to the surface in millimetres as a
	 * 24-bit RGB value, 0 where there is none (see {@link Projection2} for how directions lie on a panorama).
	 *
	 * @param depthMap the distances
	 * @param elevation how many rows above the middle the depth map's horizon lies
	 * @param frame the view's pose: hits are given in the world with it (in the view frame if null)
	 * @param region the pixels of the buffer to look at besides the contour's bounds (all of the bounds if null)
	 * @param contour points in the view frame whose directions bound the search
	 * @param step look at every step-th pixel across and down
	 * @param verbose log the progress
	 * @param label names the search in the log
	 * @param listener told of each hit as it is found (none if null)
	 * @return the hits: the surface point and the panorama's colour there
	 */
	public List<Hit> findHits(BufferedImage depthMap, int elevation, Matrix3 frame, Rectangle region, List<Point32> contour,
			int step, boolean verbose, String label, Consumer<Hit> listener) {
		int width = image.getWidth();
		int height = image.getHeight();
		double minX = Double.POSITIVE_INFINITY;
		double minY = Double.POSITIVE_INFINITY;
		double maxX = Double.NEGATIVE_INFINITY;
		double maxY = Double.NEGATIVE_INFINITY;
		for (Point32 p : contour) {
			// The contour's bounds in the panorama's pixels.
			Point2 pixel = Projection2.toScreen(p.x, p.y, p.z, width, height);
			minX = Math.min(minX, pixel.x);
			minY = Math.min(minY, pixel.y);
			maxX = Math.max(maxX, pixel.x);
			maxY = Math.max(maxY, pixel.y);
		}
		// Both ends are floored and one is added, so the last pixel is included. Example: x from
		// 10.3 to 12.7 gives x 10 and width 3.
		Rectangle bounds = new Rectangle((int) Math.floor(minX), (int) Math.floor(minY),
				(int) Math.floor(maxX) - (int) Math.floor(minX) + 1, (int) Math.floor(maxY) - (int) Math.floor(minY) + 1);
		// Clipped to the image, so getRGB stays in range.
		bounds = bounds.intersection(new Rectangle(0, 0, width, height));
		if (region != null) {
			bounds = bounds.intersection(region);
		}

		List<Hit> hits = new ArrayList<>();
		Vector3d direction = new Vector3d();
		// step must be at least 1. The pixels looked at lie step apart, counted from the corner of
		// the bounds.
		for (int row = bounds.y; row < bounds.y + bounds.height; row += step) {
			for (int col = bounds.x; col < bounds.x + bounds.width; col += step) {
				// Pixel centres (+0.5) become angles: h runs from 2 pi at the left edge to 0 at
				// the right, v from pi/2 at the top to -pi/2 at the bottom.
				double h = (width - (col + 0.5)) * 2.0 * Math.PI / width;
				double v = (height / 2.0 - (row + 0.5)) * Math.PI / height;
				double c = Math.cos(v);
				// the view frame has y up; see Projection2.toAngles
				direction.set(-c * Math.cos(h), Math.sin(v), c * Math.sin(h));

				// The depth map may be of any size; columns are scaled across and clamped to its
				// last column.
				int mapCol = Math.min(depthMap.getWidth() - 1, col * depthMap.getWidth() / width);
				// Rows are shifted up by the elevation; rows that fall outside the depth map have
				// no depth and are skipped.
				int mapRow = row * depthMap.getHeight() / height - elevation;
				if (mapRow < 0 || mapRow >= depthMap.getHeight()) {
					continue;
				}
				// Only the low 24 bits hold the depth; alpha is masked off.
				int depth = depthMap.getRGB(mapCol, mapRow) & 0xFFFFFF;
				if (depth == 0) {
					continue;
				}
				// Millimetres to metres. direction has unit length, so the point lies that far
				// along it. Example: 2500 gives 2.5.
				double distance = depth / 1000.0;
				Point32 point = new Point32(direction.x * distance, direction.y * distance, direction.z * distance);
				// Without a frame, the hit stays in the view frame.
				if (frame != null) {
					frame.transform(point);
				}
				Hit hit = new Hit();
				// row * width + col names the panorama pixel the hit came from.
				hit.setPosition((float) point.x, (float) point.y, (float) point.z, row * width + col);
				hit.setColor(image.getRGB(col, row) & 0xFFFFFF);
				hits.add(hit);
				if (listener != null) {
					listener.accept(hit);
				}
			}
			// One log line for each row looked at.
			if (verbose) {
				Log.log.debug("{}: row {} of {}, {} hits", label, row - bounds.y + 1, bounds.height, hits.size());
			}
		}
		return hits;
	}
}
