package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Moves an undecorated splash frame with the mouse, keeping the point where the drag started under the pointer.
 */
public class DragMoveListener extends MouseMotionAdapter {

	private final SplashFrame frame;

	public DragMoveListener(SplashFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		// The press point inside the frame, shared through a static field; it is null when no
		// press has been seen.
		Point origin = SplashFrame.dragOrigin;
		if (origin == null) {
			return;
		}
		Point onScreen = e.getLocationOnScreen();
		// Pressed at (10, 5) with the pointer at (300, 200), the frame goes to (290, 195).
		frame.setLocation(onScreen.x - origin.x, onScreen.y - origin.y);
	}
}
