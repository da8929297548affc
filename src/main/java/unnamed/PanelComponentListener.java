package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

// the item information panel is built anew when it is shown or resized
public class PanelComponentListener extends ComponentAdapter {

	private final ItemInfoPanel panel;

	public PanelComponentListener(ItemInfoPanel panel) {
		this.panel = panel;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		// Showing the panel refreshes its content.
		panel.refresh();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// A resize only lays out again what is there; it does not refresh.
		panel.revalidate();
	}
}
