package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes the licence matrix window when the user closes it.
 */
public class FrameWindowListener extends WindowAdapter {

	private final ColumnExportFrame frame;

	public FrameWindowListener(ColumnExportFrame frame) {
		this.frame = frame;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		// Only closeWindow closes it; this merely passes the close request on.
		frame.closeWindow();
	}
}
