package gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import unnamed.Log;

/**
 * Makes the icons of the controls drawn on views, and sets the icons and colours of controls.
 */
public final class Icons {

	private Icons() {
	}

	/**
	 * The image file scaled to a square of the given size. A file that can't be read gives an empty (clear) icon and
	 * a warning; owner is what the icon is made for.
	 */
	public static Icon loadIcon(Path file, int size, Object owner) {
		// The icon is made before the file is read, so every failure still returns a square of the
		// given size; a new TYPE_INT_ARGB image is fully transparent.
		BufferedImage icon = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
		try {
			BufferedImage image = ImageIO.read(file.toFile());
			if (image != null) {
				Graphics2D g = icon.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				// The image is stretched to size by size, so its aspect ratio is not kept; the
				// bilinear hint smooths the scaling.
				g.drawImage(image, 0, 0, size, size, null);
				g.dispose();
			} else {
				// ImageIO.read returns null, with no exception, when no installed reader knows the
				// file's format.
				Log.log.warn("no image in " + file + " (for " + owner + ")");
			}
		} catch (IOException e) {
			Log.log.warn("can't read the icon " + file + ": " + e.getMessage());
		}
		return new Icon(icon);
	}

	// a paint that is the first while the state holds, else the second
	public static Paint createStateIcon(Paint whenOn, Paint whenOff, BooleanSupplier state) {
		return new StatePaint(whenOn, whenOff, state);
	}

	public static void setCheckedIcon(Curve curve, Paint paint) {
		curve.setCheckedIcon(paint);
	}

	public static void setUncheckedIcon(Curve curve, Paint paint) {
		curve.setUncheckedIcon(paint);
	}

	public static void setColor(Frame frame, Color color) {
		frame.setColor(color);
	}

	// the paint of a state: asks the state each time it paints
	static final class StatePaint implements Paint {

		private final Paint whenOn;
		private final Paint whenOff;
		private final BooleanSupplier state;

		StatePaint(Paint whenOn, Paint whenOff, BooleanSupplier state) {
			this.whenOn = whenOn;
			this.whenOff = whenOff;
			this.state = state;
		}

		/**
		 * The state is asked on every call, so if it changes between getTransparency and
		 * createContext, the two calls can answer for different paints.
		 */
		Paint current() {
			return state.getAsBoolean() ? whenOn : whenOff;
		}

		@Override
		public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds,
				AffineTransform xform, RenderingHints hints) {
			Paint p = current();
			// An icon is given the bounds of the area being filled before its context is made.
			if (p instanceof Icon icon) {
				icon.setBounds(userBounds);
			}
			return p.createContext(cm, deviceBounds, userBounds, xform, hints);
		}

		@Override
		public int getTransparency() {
			return current().getTransparency();
		}
	}
}
