package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Starts and ends dragging an undecorated splash frame: remembers where in the frame the mouse was pressed.
 */
public class DragStartListener extends MouseAdapter {

	private final SplashFrame frame;

	public DragStartListener(SplashFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// A static field, so one drag at a time is tracked across all splash frames.
		SplashFrame.dragOrigin = e.getPoint();
		frame.toFront();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// Cleared so that moves after the release no longer move the frame.
		SplashFrame.dragOrigin = null;
	}
}
