package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// applies the filter bar's text as the user types
public class FilterKeyHandler extends KeyAdapter {

	private final FilterPanel panel;

	public FilterKeyHandler(FilterPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// Escape is left to other handlers and doesn't reapply the filter.
		if (e.getKeyCode() == KeyEvent.VK_ESCAPE) {
			return;
		}
		panel.onTextChanged();
	}
}
