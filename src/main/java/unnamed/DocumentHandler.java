package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

// tells the image dialog to check its input whenever the text of its source field changes
public class DocumentHandler implements DocumentListener {

	private final ImageDialog dialog;

	public DocumentHandler(ImageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		// setText fires a removal then an insert, so the input is checked twice, the first time
		// with an empty field.
		dialog.validateInput();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		dialog.validateInput();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		dialog.validateInput();
	}
}
