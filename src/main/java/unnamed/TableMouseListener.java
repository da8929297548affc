package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

// a double click on a row of the path window's table takes that file, when the window has an owner to hand it to
class TableMouseListener extends MouseAdapter {

	private final PathDialog dialog;

	TableMouseListener(PathDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Only a left double click counts, and only when the window has an owner.
		if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e) && dialog.hasOwner()) {
			dialog.saveAndClose();
		}
	}
}
