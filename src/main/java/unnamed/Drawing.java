package unnamed;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * Draws raster icons.
 */
public class Drawing {

	private Drawing() {
	}

	/**
	 * Reads a raster image and scales it so that its longer side is size pixels.
	 *
	 * @return the image, or null if it can't be read (the reason is logged)
	 */
	public static Image loadImageFromPath(URL url, int size) {
		BufferedImage source;
		try {
			source = ImageIO.read(url);
		} catch (IOException e) {
			Log.log.error(url + ": " + e.getMessage());
			return null;
		}
		if (source == null) {
			Log.log.error("not an image: " + url);
			return null;
		}
		double scale = (double) size / Math.max(source.getWidth(), source.getHeight());
		int width = Math.max(1, (int) Math.round(source.getWidth() * scale));
		int height = Math.max(1, (int) Math.round(source.getHeight() * scale));
		return ImageWriter.convert(source, width, height);
	}

	/**
	 * Makes an icon of a raster image, its longer side size pixels.
	 *
	 * @return the icon, or null if the image can't be read
	 */
	public static ImageIcon createIcon(URL url, int size) {
		Image image = loadImageFromPath(url, size);
		return image == null ? null : new ImageIcon(image);
	}
}
