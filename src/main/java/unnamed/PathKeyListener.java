package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

// the import button of the import dialog follows what is typed into its path field
public class PathKeyListener extends KeyAdapter {

	private final ImportDialog2 dialog;

	public PathKeyListener(ImportDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		// On release the field already holds the typed character.
		dialog.updateImportButton();
	}
}
