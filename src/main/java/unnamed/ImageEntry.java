package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * An image embedded in a scan container: its name, its format and where its encoded bytes lie in the file. The
 * element names it with the attributes {@code name}, {@code format} (png or jpg), {@code offset} and {@code length}.
 */
public class ImageEntry {

	final SceneLoader loader;
	public final String name;
	public final ImageFormat format;
	public final long offset;
	public final int length;

	public ImageEntry(SceneLoader loader, Node node) {
		this.loader = loader;
		Element element = (Element) node;
		this.name = element.getAttribute("name");
		String formatName = element.getAttribute("format");
		// A missing or unknown format name leaves PNG.
		ImageFormat f = ImageFormat.PNG;
		for (ImageFormat candidate : ImageFormat.values()) {
			// Case does not count, so "JPG" and "jpg" both match.
			if (candidate.getFormatName().equalsIgnoreCase(formatName)) {
				f = candidate;
			}
		}
		this.format = f;
		this.offset = SceneLoader.parseLongOrWarn(element.getAttribute("offset"), name, true);
		this.length = SceneLoader.parseIntOrWarn(element.getAttribute("length"), name, true);
	}

	/** decodes the image from the file */
	public BufferedImage createImage() throws IOException {
		// Reads length bytes from offset in the scan file.
		byte[] bytes = FileReader2.readBytes(loader.getFile(), offset, length);
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
		// ImageIO gives null when no reader takes the bytes; this turns that into an IOException
		// naming the image.
		if (image == null) {
			throw new IOException("Image " + name + " cannot be decoded");
		}
		return image;
	}
}
