package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

import com.github.weisj.jsvg.SVGDocument;
import com.github.weisj.jsvg.parser.SVGLoader;
import com.github.weisj.jsvg.view.ViewBox;

/**
 * Draws SVG icons at a given size (through jsvg). With a colour, every painted part is drawn in that colour
 * (the recoloured icon variants).
 */
public class SvgIconFactory {

	private SvgIconFactory() {
	}

	/**
	 * Draws the SVG image at url into a square icon of size pixels.
	 *
	 * @param color the colour for every painted part, or null for the image's own colours
	 * @return the icon, or null when the image can't be read
	 */
	public static ImageIcon createIcon(URL url, int size, Color color) {
		if (url == null) {
			return null;
		}
		SVGDocument document = new SVGLoader().load(url);
		if (document == null) {
			Log.log.warn("SVG image not readable: " + url);
			return null;
		}
		// size must be positive, or BufferedImage throws. ARGB keeps the transparent parts
		// transparent.
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		document.render(null, g, new ViewBox(0, 0, size, size));
		g.dispose();
		if (color != null) {
			// The colour's own alpha is dropped, so only each pixel's alpha is kept.
			int rgb = color.getRGB() & 0xFFFFFF;
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Each pixel keeps its alpha and takes the colour: 0x80FF0000 with blue
					// becomes 0x800000FF.
					image.setRGB(x, y, image.getRGB(x, y) & 0xFF000000 | rgb);
				}
			}
		}
		return new ImageIcon(image);
	}
}
