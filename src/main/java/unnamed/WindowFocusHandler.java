/*
 * Refreshes a project's data and repaints its window each time the window gains focus. Losing
 * focus does nothing. The project is either given up front or, when that is null, looked up on
 * every focus gain from the window if it is a ScheduleFrame, so the frame's current context is
 * used.
 */
package unnamed;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

// a window that gets the focus shows its project's data again
public class WindowFocusHandler implements WindowFocusListener {

	private final Window window;
	private final Project2 project;

	public WindowFocusHandler(ScheduleFrame frame) {
		this(frame, null);
	}

	public WindowFocusHandler(Window window, Project2 project) {
		this.window = window;
		this.project = project;
	}

	private Project2 project() {
		if (project != null) {
			return project;
		}
		return window instanceof ScheduleFrame f ? f.getContext() : null;
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		Project2 p = project();
		if (p != null) {
			p.refresh();
		}
		window.repaint();
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
	}
}
