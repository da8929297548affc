/*
 * Shows one image scaled to fit without distortion from the top left corner, then paints the
 * overlays over it in list order, each given the same scale; with no image it fills the background
 * and writes the empty text. Changing the image or clearing overlays repaints, while adding one
 * repaints only on request.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

// shows an image scaled to fit, with overlays drawn over it; a text is shown while there is no image
public class ImageViewer extends JComponent {

	private static final long serialVersionUID = 1L;

	private BufferedImage image;
	private final String emptyText;
	private final List<Overlay> overlays = new ArrayList<>();

	public ImageViewer(BufferedImage image, String title, String emptyText, Color background) {
		this.image = image;
		this.emptyText = emptyText;
		setName(title);
		setBackground(background);
		setOpaque(true);
	}

	public void setImage(BufferedImage image) {
		this.image = image;
		repaint();
	}

	public BufferedImage getImage() {
		return image;
	}

	// puts the overlay at the index of the drawing order
	public void addOverlay(int index, Overlay overlay, boolean repaint) {
		// An index past the end appends, e.g. index 10 with 3 overlays puts it at 3.
		overlays.add(Math.min(index, overlays.size()), overlay);
		if (repaint) {
			repaint();
		}
	}

	public List<Overlay> getOverlays() {
		return new ArrayList<>(overlays);
	}

	public void clearOverlays() {
		overlays.clear();
		repaint();
	}

	// viewer pixels per image pixel
	public double getScale() {
		if (image == null || getWidth() == 0 || getHeight() == 0) {
			return 1.0;
		}
		// The smaller ratio keeps the whole image inside, e.g. a 800x400 viewer and 1600x400 image
		// give min(0.5, 1.0) = 0.5, drawn 800x200.
		return Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
	}

	@Override
	protected void paintComponent(Graphics g) {
		// A copy, so the hint and colours set here stay off the caller's graphics.
		Graphics2D g2 = (Graphics2D) g.create();
		g2.setColor(getBackground());
		g2.fillRect(0, 0, getWidth(), getHeight());
		if (image == null) {
			if (emptyText != null) {
				g2.setColor(Color.WHITE);
				g2.drawString(emptyText, 10, getHeight() / 2);
			}
		} else {
			double scale = getScale();
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.drawImage(image, 0, 0, (int) Math.round(image.getWidth() * scale), (int) Math.round(image.getHeight() * scale), null);
			for (Overlay overlay : overlays) {
				// Painted after the image so they lie on top.
				overlay.paint(g2, scale);
			}
		}
		g2.dispose();
	}
}
