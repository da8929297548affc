package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes its window when the user closes it.
 */
public class WindowCloseListener2 extends WindowAdapter {

	private final Window window;

	public WindowCloseListener2(Window window) {
		this.window = window;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Hides the window first, then disposes it to release its native screen resources.
		window.setVisible(false);
		window.dispose();
	}
}
