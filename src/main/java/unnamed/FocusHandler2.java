package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

// keeps a window's focus: when it gains focus, the component that had it last gets it back
public class FocusHandler2 implements WindowFocusListener {

	private final Window window;

	public FocusHandler2(Window window) {
		this.window = window;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		// The component that last held focus in this window. It is null when none did.
		java.awt.Component last = window.getMostRecentFocusOwner();
		if (last != null) {
			// Asks for focus only within this window, never pulling it from another one.
			last.requestFocusInWindow();
		}
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
	}
}
