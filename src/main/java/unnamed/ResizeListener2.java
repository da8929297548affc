/*
 * Passes each resize event on to the held panel, which lays out its children again and repaints.
 */
package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// fits a timeline to its new size
public class ResizeListener2 extends ComponentAdapter {

	private final ContentPanel panel;

	public ResizeListener2(ContentPanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// Revalidating before repainting lets the redraw show the children where the new layout
		// puts them.
		panel.revalidate();
		panel.repaint();
	}
}
