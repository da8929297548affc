package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import geometry.Point22;

// a click on the image dialog's preview sets the image's north: the overlay moves there and the dialog's angle is
// the click's share of the panorama's full turn
public class ViewerMouseListener extends MouseAdapter {

	private final ImageDialog dialog;
	private final BufferedImage image;

	public ViewerMouseListener(ImageDialog dialog, BufferedImage image) {
		this.dialog = dialog;
		this.image = image;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Clicks from other components, or before the dialog has an overlay, are ignored.
		if (!(e.getSource() instanceof ImageViewer viewer) || dialog.overlay == null) {
			return;
		}
		double scale = viewer.getScale();
		// Back to image pixels: at scale 0.5 a click at x 300 is pixel 600.
		double x = e.getX() / scale;
		double y = e.getY() / scale;
		// Clicks beyond the image's edge in the viewer do nothing.
		if (x < 0 || x >= image.getWidth() || y < 0 || y >= image.getHeight()) {
			return;
		}
		dialog.overlay.setCenter(new Point22((float) x, (float) y));
		// x runs from 0 to just under the width, so the angle runs from 0 to just under 2π; half
		// the width gives π.
		dialog.angle = 2.0 * Math.PI * x / image.getWidth();
		viewer.repaint();
		dialog.validateInput();
	}
}
