package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// the dialog settings window resized lays its panels out again
public class ResizeListener extends ComponentAdapter {

	private final SettingsDialog3 dialog;

	public ResizeListener(SettingsDialog3 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// The content pane is laid out again for the new size; repaint then draws the exposed
		// area.
		dialog.getContentPane().revalidate();
		dialog.repaint();
	}
}
