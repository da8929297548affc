package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// a pose slider of an entry: the distance of the slider from its middle becomes the value of its axis
// (the first three axes of an entry turn it, the last three move it)
public class ValueSliderListener implements ChangeListener {

	private final AnimationPoseFrame frame;
	private final int middle;
	private final ToggleValues axis;

	public ValueSliderListener(AnimationPoseFrame frame, int middle, ToggleValues axis) {
		this.frame = frame;
		this.middle = middle;
		this.axis = axis;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The slider's middle counts as zero. With middle 180, a slider at 225 gives 45 and one at
		// 90 gives -90.
		double value = ((JSlider) e.getSource()).getValue() - middle;
		// The axis takes the value before the element check, so it keeps it even while no element
		// is shown.
		axis.first = (float) value;
		if (frame.element == null) {
			return;
		}
		ToggleSet toggles = frame.element.getToggles();
		if (axis == toggles.valueA || axis == toggles.valueB || axis == toggles.valueC) {
			// The three turning axes share one angle. The slider counts degrees, so 45 becomes
			// about 0.785 radians.
			frame.angle = Math.toRadians(value);
		} else if (axis == toggles.valueD) {
			frame.offset.x = value;
		} else if (axis == toggles.valueE) {
			frame.offset.y = value;
		} else if (axis == toggles.valueF) {
			frame.offset.z = value;
		}
		frame.repaint();
	}
}
