/*
 * Passes clicks, presses and releases on a table to its owner when the owner is itself a
 * MouseListener; any other owner gets no events.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

// hands the clicks on a window's table to the window
public class TableClickListener extends MouseAdapter {

	private final Object owner;

	public TableClickListener(Object owner) {
		this.owner = owner;
	}

	/**
	 * Yields null for an owner that is not a MouseListener, so each handler checks it before
	 * forwarding.
	 */
	private MouseListener target() {
		return owner instanceof MouseListener l ? l : null;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (target() != null) {
			target().mouseClicked(e);
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (target() != null) {
			target().mousePressed(e);
		}
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (target() != null) {
			target().mouseReleased(e);
		}
	}
}
