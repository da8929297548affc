package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

// the main window takes navigation keys handed on to it only while it has the focus: away from it they are blocked
public class FocusListener implements WindowFocusListener {

	private final MainWindow2 window;

	public FocusListener(MainWindow2 window) {
		this.window = window;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		// Cleared and set only by focus changes; before the first change the window's own value
		// holds.
		window.inputBlocked = false;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		window.inputBlocked = true;
	}
}
