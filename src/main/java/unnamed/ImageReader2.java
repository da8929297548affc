package unnamed;

import java.awt.image.BufferedImage;

// the image shown under the pointer (a photo of the scene), if any
public class ImageReader2 {

	private final BufferedImage image;

	public ImageReader2(BufferedImage image) {
		this.image = image;
	}

	public BufferedImage getImage() {
		return image;
	}
}
