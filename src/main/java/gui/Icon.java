package gui;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;

/**
 * An icon of an on-view control, used as a paint: it fills the control's square with its image. A control places it
 * with {@link #setBounds}.
 */
public class Icon implements Paint {

	private final BufferedImage image;
	private Rectangle2D bounds;

	public Icon(BufferedImage image) {
		this.image = image;
		// Until a control places it, the texture is anchored at the origin, at the image's size.
		this.bounds = new Rectangle2D.Double(0, 0, image.getWidth(), image.getHeight());
	}

	public BufferedImage getImage() {
		return image;
	}

	public int getSize() {
		// Only the width is used: a control with a non-square image is as wide as the image, and
		// its height is not taken from the image.
		return image.getWidth();
	}

	// the square the image fills on the view
	public void setBounds(Rectangle2D bounds) {
		// The rectangle is stored, not copied. Control passes its own bounds, so the icon follows
		// later changes to them.
		this.bounds = bounds;
	}

	public Rectangle2D getBounds() {
		return bounds;
	}

	@Override
	public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
			AffineTransform xform, RenderingHints hints) {
		// TexturePaint scales the image to the bounds and tiles it from their corner, so a square
		// larger than the image stretches it.
		return new TexturePaint(image, bounds).createContext(cm, deviceBounds, userBounds, xform, hints);
	}

	@Override
	public int getTransparency() {
		// Graphics2D uses this to decide whether it needs to blend alpha.
		return image.getColorModel().getTransparency();
	}
}
