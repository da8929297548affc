package gui;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.util.ArrayList;
import java.util.List;

import unnamed.AudioDevice;
import unnamed.EventType;
import unnamed.PickEvent;

/**
 * A group of controls drawn over a 3D view (its device): a panel of the group's shape filled with its paint, with its
 * controls one under the other. A group may hold groups; a group that is not checked is folded away (not drawn). A
 * docked group is drawn on its device's view and takes the presses on its controls.
 */
public class ControlGroup extends Control {

	/**
	 * The device may be null; every repaint and docking call checks for that.
	 */
	protected final AudioDevice device;
	protected final List<Control> items = new ArrayList<>();
	protected Paint fillPaint;
	protected Paint highlightPaint;
	protected Paint dimPaint;
	// where the group was placed by the last drawing
	protected Point position = new Point();
	private boolean checked = true;
	private boolean docked;
	private boolean visible = true;
	/**
	 * The control held down since the last press. A release on the group clears it, and while it
	 * is set, drawing outlines it.
	 */
	private Control pressed;

	public ControlGroup(AudioDevice device) {
		// Size 0 and no title: the group's size comes from its items through getWidth and
		// getHeight.
		super(0, null);
		this.device = device;
	}

	public AudioDevice getDevice() {
		return device;
	}

	// whether the group itself may be selected (else only its controls take presses)
	protected boolean isSelectable() {
		return true;
	}

	// the events the group takes, as a mask of event types
	protected int eventMask() {
		return EventType.EVT_TYPE_MOUSE_PRESSED.mask();
	}

	public List<Control> getItems() {
		// This is a copy, so items can only be added through the add methods.
		return new ArrayList<>(items);
	}

	public void addCurve(Curve curve) {
		items.add(curve);
	}

	public void addControl(Control control) {
		items.add(control);
	}

	public void addFrame(Frame frame) {
		items.add(frame);
	}

	public boolean isChecked() {
		return checked;
	}

	// a group that is not checked is folded away
	public void setChecked(boolean checked) {
		this.checked = checked;
		// A folded group keeps its items and shows them again when it is checked.
		if (device != null) {
			device.repaint();
		}
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isDocked() {
		return docked;
	}

	// a docked group is drawn over its device's view
	public void setDocked(boolean docked) {
		this.docked = docked;
		if (device != null) {
			if (docked) {
				// Each call registers the group with the canvas again; nothing here stops the same
				// group being added twice.
				device.getCanvas().addControls(this);
			} else {
				device.getCanvas().removeControls(this);
			}
			device.repaint();
		}
	}

	// the widest of the controls
	@Override
	public int getWidth() {
		// An empty group is 0 wide. A Frame adds no width.
		int w = 0;
		// Folded groups still count toward the width, though not toward the height.
		for (Control c : items) {
			w = Math.max(w, c.getWidth());
		}
		return w;
	}

	// the controls one under the other (folded groups take no room)
	@Override
	public int getHeight() {
		int h = 0;
		for (Control c : items) {
			// Folded groups are skipped here just as in paint and controlAt, so the height matches
			// the space painting uses.
			if (c instanceof ControlGroup g && !g.isChecked()) {
				continue;
			}
			h += c.getHeight();
		}
		return h;
	}

	// the panel of the group on a view of the given size
	public Shape getShape(Dimension size) {
		// The size is not used; the panel sits where the last drawing placed the group, at 0,0
		// before the first one.
		return new Rectangle(position.x, position.y, getWidth(), getHeight());
	}

	// draws the group on a view of the given size
	public void paint(Graphics2D g, Dimension size) {
		if (!visible || !checked) {
			return;
		}
		Shape shape = getShape(size);
		Rectangle r = shape.getBounds();
		// The position is kept so that getShape and later drawings use the same place.
		position = r.getLocation();
		paint(g, r.x, r.y);
	}

	@Override
	public void paint(Graphics2D g, int x, int y) {
		bounds.setBounds(x, y, getWidth(), getHeight());
		if (fillPaint != null) {
			g.setPaint(fillPaint);
			g.fill(bounds);
		}
		int top = y;
		for (Control c : items) {
			if (c instanceof ControlGroup group) {
				if (!group.isChecked()) {
					continue;
				}
				// A nested group is given the place it is drawn at, so its own getShape matches
				// what is shown.
				group.position = new Point(x, top);
			}
			c.paint(g, x, top);
			// The outline uses the bounds that c.paint just set, so it must come after that call.
			if (c == pressed && highlightPaint != null) {
				g.setPaint(highlightPaint);
				g.draw(c.bounds);
			}
			// The next control goes below this one; folded groups are skipped before they take any
			// room.
			top += c.getHeight();
		}
	}

	@Override
	public Control controlAt(int x, int y) {
		if (!visible || !checked) {
			return null;
		}
		// The first item hit wins, in item order, and items are checked before the group's own
		// square.
		for (Control c : items) {
			if (c instanceof ControlGroup g && !g.isChecked()) {
				continue;
			}
			Control hit = c.controlAt(x, y);
			if (hit != null) {
				return hit;
			}
		}
		// A point in the group's square but on none of its controls hits the group itself, if it
		// is selectable.
		return isSelectable() && bounds.contains(x, y) ? this : null;
	}

	/**
	 * A press (pressed) or a release at a view point: the control there takes it when the group takes that event,
	 * and runs its action on the press. True when the point is on one of the group's controls.
	 */
	public boolean handlePress(int x, int y, boolean isPress) {
		Control c = controlAt(x, y);
		if (c == null) {
			return false;
		}
		EventType type = isPress ? EventType.EVT_TYPE_MOUSE_PRESSED : EventType.EVT_TYPE_MOUSE_RELEASED;
		// For an event the group does not take, this still returns true, but nothing changes and
		// no action runs.
		if (!type.isIn(eventMask())) {
			return true;
		}
		// A button shows its pressed icon from the press until a release on the group clears it.
		if (c instanceof Curve curve) {
			curve.setPressed(isPress);
		}
		// A release anywhere on the group clears the pressed control; a release off the group
		// returns early above and leaves it set.
		pressed = isPress ? c : null;
		// Actions run only on a press, and never for the group itself.
		if (isPress && c != this) {
			c.press(new PickEvent(x, y));
		}
		if (device != null) {
			device.repaint();
		}
		return true;
	}
}
