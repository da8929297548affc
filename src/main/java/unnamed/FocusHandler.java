package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

// a timeline that loses the focus forgets the key held down
public class FocusHandler implements FocusListener {

	private final ContentPanel panel;

	public FocusHandler(ContentPanel panel) {
		this.panel = panel;
	}

	@Override
	public void focusGained(FocusEvent e) {
		panel.repaint();
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Cleared on focus loss, because a key released elsewhere would otherwise stay held.
		panel.pressedKey = -1;
		panel.repaint();
	}
}
