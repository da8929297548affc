package unnamed;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * A vertical strip of an image source's main image: the columns from start to end. {@link #prepare()} cuts it out
 * of the main cache; a byte limit shrinks it (keeping its shape) to fit.
 */
public class Tile {

	/** the mode of a plain tile */
	public static final int DEFAULT = 0;

	private final ImageReader2 reader;
	private final PickType type;
	private final Object source;
	private final double start;
	private final double end;
	private final int mode;
	private BufferedImage image;

	public Tile(ImageReader2 reader, PickType type, Object source, double start, double end, int mode) {
		this.reader = reader;
		this.type = type;
		this.source = source;
		this.start = start;
		this.end = end;
		this.mode = mode;
	}

	/** cuts the strip out of the main image (nothing when it can't be read) */
	public void prepare() {
		CacheSet caches = reader.getCacheSet();
		BufferedImage main = caches == null ? null : caches.getCache(CacheKey.MAIN).load();
		if (main == null) {
			return;
		}
		// The strip's edges are fractional columns, so floor and ceil widen them to whole pixels
		// inside the image: 10.4 to 20.2 gives columns 10 to 20, width 11.
		int x0 = (int) Math.max(0, Math.floor(start));
		int x1 = (int) Math.min(main.getWidth(), Math.ceil(end));
		// An empty strip, or one wholly outside the image, leaves image null.
		if (x1 > x0) {
			// The strip shares its pixels with the cached main image, so a change to one shows in
			// the other.
			image = main.getSubimage(x0, 0, x1 - x0, main.getHeight());
		}
	}

	/** shrinks the strip so that it takes at most the bytes (4 a pixel) */
	public void setLimit(long bytes) {
		if (image == null || getByteCount() <= bytes) {
			return;
		}
		// Both sides scale by the square root so that the area, and with it the bytes, scales by
		// the ratio: 400x100 (160,000 bytes) limited to 40,000 gives f = 0.5 and 200x50.
		double f = Math.sqrt(Math.max(0, bytes) / (double) getByteCount());
		// Sizes are truncated, so they stay within the limit; a limit of 0 or less still leaves
		// 1x1.
		int w = Math.max(1, (int) (image.getWidth() * f));
		int h = Math.max(1, (int) (image.getHeight() * f));
		// ARGB keeps the 4-bytes-a-pixel count true for the shrunk image.
		BufferedImage small = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = small.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, w, h, null);
		g.dispose();
		image = small;
	}

	/** bytes the strip takes (4 a pixel), 0 before it is prepared */
	public long getByteCount() {
		return image == null ? 0 : (long) image.getWidth() * image.getHeight() * 4;
	}

	public BufferedImage getImage() {
		return image;
	}

	public double getStart() {
		return start;
	}

	public double getEnd() {
		return end;
	}

	public PickType getType() {
		return type;
	}

	public Object getSource() {
		return source;
	}

	public int getMode() {
		return mode;
	}
}
