package unnamed;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import geometry.Point22;

// a mark drawn over an image in a viewer: a vertical line through its centre with a cross at the centre
public class Overlay {

	private final int width;
	private final int height;
	private Point22 center;
	private Color color = Color.RED;

	public Overlay(BufferedImage image) {
		this.width = image.getWidth();
		this.height = image.getHeight();
		this.center = new Point22(width / 2f, height / 2f);
	}

	// the centre in pixels of the image
	public void setCenter(Point22 center) {
		this.center = new Point22(center);
	}

	public Point22 getCenter() {
		return new Point22(center);
	}

	public void setColor(Color color) {
		this.color = color;
	}

	// draws the mark; scale is the viewer's pixels per image pixel
	public void paint(Graphics2D g, double scale) {
		g.setColor(color);
		g.setStroke(new BasicStroke(2f));
		int x = (int) Math.round(center.x * scale);
		int y = (int) Math.round(center.y * scale);
		g.drawLine(x, 0, x, (int) Math.round(height * scale));
		g.drawLine(x - 8, y, x + 8, y);
	}
}
