package unnamed;

import java.util.Calendar;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// the time slider of the pose window: the seconds from the entry's start to the moment posed
public class TimeSliderListener implements ChangeListener {

	private final AnimationPoseFrame frame;
	private final long start;
	/**
	 * A single Calendar is reused, so a caller of getTime sees it change as the slider moves.
	 */
	private final Calendar time = Calendar.getInstance();

	public TimeSliderListener(AnimationPoseFrame frame, long start) {
		this.frame = frame;
		this.start = start;
		time.setTimeInMillis(start);
	}

	// the moment posed
	public Calendar getTime() {
		return time;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// The value is seconds from start: 90 sets the moment to start + 90,000 ms, and 1000L
		// keeps the product in long.
		time.setTimeInMillis(start + ((JSlider) e.getSource()).getValue() * 1000L);
		frame.setTitle(String.valueOf(time.getTime()));
	}
}
