package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// keeps a timeline told of the part of it that its scroll pane shows
public class ViewportListener implements ChangeListener {

	private final ContentPanel panel;

	public ViewportListener(ContentPanel panel) {
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		// Before the scroll pane is set, only a repaint happens.
		if (panel.scrollPane != null) {
			// The visible rectangle, in the timeline's own coordinates.
			panel.viewport = panel.scrollPane.getViewport().getViewRect();
		}
		panel.repaint();
	}
}
