package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Image conversions, and reading and writing image files.
 */
public class ImageWriter {

	private ImageWriter() {
	}

	/**
	 * Draws an image scaled to the given size into a new ARGB image.
	 */
	public static BufferedImage convert(Image source, int width, int height) {
		// always ARGB, whatever the source's type, so alpha is kept
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
		g.drawImage(source, 0, 0, width, height, null);
		g.dispose();
		return image;
	}

	/**
	 * Draws an image into a new ARGB image of the same size.
	 */
	public static BufferedImage convert(BufferedImage source) {
		return convert(source, source.getWidth(), source.getHeight());
	}

	/**
	 * Readies image reading and writing: the image plugins on the class path and the OpenCV library that
	 * image matching works with.
	 */
	public static void init() {
		// finds image reader and writer plugins added to the class path after ImageIO first looked
		ImageIO.scanForPlugins();
		nu.pattern.OpenCV.loadLocally();
	}

	/**
	 * The file of an image name, taken from the working folder.
	 */
	public static File resolve(String name) {
		return new File(name).getAbsoluteFile();
	}

	/**
	 * Reads an image file.
	 *
	 * @return the image, or null if the file can't be read as an image (the reason is logged)
	 */
	public static BufferedImage read(File file) {
		try {
			BufferedImage image = ImageIO.read(file);
			if (image == null) {
				Log.log.error("not an image: " + file);
			}
			return image;
		} catch (IOException e) {
			Log.log.error("can't read " + file + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * The size of the image in a file, read from its header only.
	 *
	 * @return the size, or null if the file can't be read as an image
	 */
	public static Dimension readSize(File file) {
		// createImageInputStream gives null when no stream can be made for the file
		try (ImageInputStream in = ImageIO.createImageInputStream(file)) {
			if (in == null) {
				return null;
			}
			Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
			if (!readers.hasNext()) {
				return null;
			}
			ImageReader reader = readers.next();
			try {
				reader.setInput(in);
				// only the first image's size is read, from the header, without decoding its
				// pixels
				return new Dimension(reader.getWidth(0), reader.getHeight(0));
			} finally {
				// the reader is disposed even when reading the size fails
				reader.dispose();
			}
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * Writes an image to a file in the format; a JPG gets the image without its alpha, on white.
	 *
	 * @return true if the file was written
	 */
	public static boolean write(BufferedImage image, File file, ImageFormat format) {
		BufferedImage out = image;
		// JPEG holds no alpha, so the image is drawn onto white in an RGB image first
		if (format == ImageFormat.JPG && image.getColorModel().hasAlpha()) {
			out = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = out.createGraphics();
			g.drawImage(image, 0, 0, Color.WHITE, null);
			g.dispose();
		}
		try {
			// ImageIO.write gives false rather than throwing when no writer knows the format name
			boolean written = ImageIO.write(out, format.getFormatName(), file);
			if (!written) {
				Log.log.error("no writer for " + format + ": " + file);
			}
			return written;
		} catch (IOException e) {
			Log.log.error("can't write " + file + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * Writes an image to the file of a name (see {@link #resolve(String)}) in the format.
	 *
	 * @return true if the file was written
	 */
	public static boolean write(BufferedImage image, String name, ImageFormat format) {
		return write(image, resolve(name), format);
	}

	// the colour's opacity, 0 to 255
	public static int getAlpha(java.awt.Color color) {
		return color.getAlpha();
	}
}
