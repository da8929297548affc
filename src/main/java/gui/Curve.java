package gui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;

import unnamed.EventType;
import unnamed.Localizer;

/**
 * A button drawn on a view: it shows its icon, and its pressed icon while the pointer holds it down; the events it
 * answers are given as event types. A button that shows a state gets its two state icons from {@link Icons}.
 */
public class Curve extends Control {

	/**
	 * The icons are not final: a state button gets its state icons after it is built.
	 */
	private Paint icon;
	private Paint pressedIcon;
	private Paint checkedIcon;
	private Paint uncheckedIcon;
	private final Color background;
	private final int eventMask;
	private boolean pressed;

	public Curve(Icon icon, Icon pressedIcon, Color background, Localizer title, EventType... events) {
		// The size is the icon's width, used for both sides; with no icon the size is 0, so the
		// button is never hit.
		super(icon != null ? icon.getSize() : 0, title);
		this.icon = icon;
		this.pressedIcon = pressedIcon;
		this.background = background;
		int mask = 0;
		// The event masks are ORed together; with no events the mask is 0.
		for (EventType e : events) {
			mask |= e.mask();
		}
		this.eventMask = mask;
	}

	// a state button of the given size; its icons are set afterwards
	public Curve(int size, Localizer title) {
		super(size, title);
		this.background = Color.DARK_GRAY;
		// A state button answers both press and release.
		this.eventMask = EventType.EVT_TYPE_MOUSE_PRESSED.or(EventType.EVT_TYPE_MOUSE_RELEASED);
	}

	public int getEventMask() {
		return eventMask;
	}

	public Color getBackground() {
		return background;
	}

	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}

	public boolean isPressed() {
		return pressed;
	}

	void setCheckedIcon(Paint paint) {
		this.checkedIcon = paint;
	}

	void setUncheckedIcon(Paint paint) {
		this.uncheckedIcon = paint;
	}

	// the paint shown now: the state icon while the button shows a state, else its icon or pressed icon
	@Override
	public Paint getPaint() {
		if (checkedIcon != null || uncheckedIcon != null) {
			// Once a state icon is set, pressing shows the unchecked icon, if there is one;
			// otherwise the checked icon shows, which may be null.
			return pressed && uncheckedIcon != null ? uncheckedIcon : checkedIcon;
		}
		// The pressed icon is shown only if there is one; otherwise the plain icon stays.
		return pressed && pressedIcon != null ? pressedIcon : icon;
	}

	@Override
	public void paint(Graphics2D g, int x, int y) {
		// The background is filled first, so the transparent parts of the icon show it; super then
		// fills the icon on top.
		g.setColor(background);
		g.fillRect(x, y, getWidth(), getHeight());
		super.paint(g, x, y);
	}
}
