package gui;

import java.awt.Color;
import java.awt.Graphics2D;

/**
 * A separator between the controls of a group on a view: a thin line across the group.
 */
public class Frame extends Control {

	private Color color = Color.GRAY;

	public Frame() {
		// The separator is 4 pixels high; its line runs through the middle, at y + 2.
		super(4, null);
	}

	public Color getColor() {
		return color;
	}

	void setColor(Color color) {
		this.color = color;
	}

	@Override
	public int getWidth() {
		// A width of 0 means a separator never widens its group, and its zero-width bounds are
		// never hit.
		return 0;
	}

	@Override
	public void paint(Graphics2D g, int x, int y) {
		bounds.setBounds(x, y, 0, getHeight());
		g.setColor(color);
		// The line is 20 pixels long, from x + 2 to x + 22, and is drawn past the separator's
		// zero-width bounds.
		g.drawLine(x + 2, y + getHeight() / 2, x + 2 + 20, y + getHeight() / 2);
	}
}
