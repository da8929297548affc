package gui;

import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.util.function.Consumer;

import unnamed.Localizer;
import unnamed.PickEvent;

/**
 * A control drawn on a view: a square of a given size with a paint and a title (its tool tip), that runs its action
 * when it is pressed.
 */
public class Control {

	protected int size;
	protected Localizer title;
	protected Paint paint;
	private Consumer<PickEvent> action;
	// where the control was last drawn on the view
	protected final Rectangle bounds = new Rectangle();

	protected Control(int size, Localizer title) {
		this.size = size;
		this.title = title;
	}

	public int getWidth() {
		// The control is square: width and height are both the size.
		return size;
	}

	public int getHeight() {
		return size;
	}

	public Localizer getTitle() {
		return title;
	}

	public void setTitle(Localizer title) {
		this.title = title;
	}

	public void setAction(Consumer<PickEvent> action) {
		this.action = action;
	}

	public Paint getPaint() {
		return paint;
	}

	public void setPaint(Paint paint) {
		this.paint = paint;
	}

	public Rectangle getBounds() {
		// This is a copy, so callers cannot move the area the control takes presses in.
		return new Rectangle(bounds);
	}

	// the control was pressed: runs its action
	public void press(PickEvent event) {
		if (action != null) {
			action.accept(event);
		}
	}

	// the control at a view point: this one when the point lies on it
	public Control controlAt(int x, int y) {
		// The hit test uses the bounds from the last paint; a control that was never painted has
		// empty bounds and is never hit.
		return bounds.contains(x, y) ? this : null;
	}

	// draws the control at x, y of the view
	public void paint(Graphics2D g, int x, int y) {
		// The bounds are set before the paint is taken, so an Icon is placed on this square before
		// it fills it.
		bounds.setBounds(x, y, getWidth(), getHeight());
		Paint p = getPaint();
		// The icon is anchored at this control's corner, so its image fills the square wherever
		// the control is drawn.
		if (p instanceof Icon icon) {
			icon.setBounds(bounds);
		}
		// With no paint nothing is drawn, but the bounds are still set, so the control still takes
		// presses.
		if (p != null) {
			g.setPaint(p);
			g.fill(bounds);
		}
	}
}
