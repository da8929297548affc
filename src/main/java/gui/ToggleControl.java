package gui;

import java.awt.Color;
import java.awt.Paint;

import unnamed.EventType;
import unnamed.Localizer;

/**
 * A button drawn on a view that is on or off: each press turns it over, and it shows its on icon while it is on.
 */
public class ToggleControl extends Curve {

	private final Icon onIcon;
	private boolean on;

	public ToggleControl(Icon icon, Icon pressedIcon, Icon onIcon, Color background, Localizer title, EventType... events) {
		super(icon, pressedIcon, background, title, events);
		this.onIcon = onIcon;
	}

	public boolean isOn() {
		return on;
	}

	@Override
	public void press(unnamed.PickEvent event) {
		// The state flips before super.press, so whatever the press triggers already sees the new
		// value through isOn and getPaint.
		on = !on;
		super.press(event);
	}

	@Override
	public Paint getPaint() {
		// Without an on icon, the control keeps its normal paint even while it is on.
		return on && onIcon != null ? onIcon : super.getPaint();
	}
}
