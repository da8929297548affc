package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// the import dialog applies its naming again after each change of the name field
public class DocumentChangeListener2 implements DocumentListener {

	private final ImportDialog dialog;

	public DocumentChangeListener2(ImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// This runs on every insert and removal, so each keystroke applies the naming again.
		dialog.runImport();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		dialog.runImport();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		dialog.runImport();
	}
}
