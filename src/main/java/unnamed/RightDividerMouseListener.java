package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// the right one-touch button of the split pane's divider shows a hand while the pointer is on it
public class RightDividerMouseListener extends MouseAdapter {

	private final SplitPaneToolbar toolbar;

	public RightDividerMouseListener(SplitPaneToolbar toolbar) {
		this.toolbar = toolbar;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// The cursor is set on the component the event came from, so one listener can serve
		// several buttons.
		e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		// This restores the default cursor, not whatever the component showed before the pointer
		// entered.
		e.getComponent().setCursor(Cursor.getDefaultCursor());
	}
}
