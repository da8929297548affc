package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.JTextComponent;

// checks the image dialog's fields as they are left: a number field must hold a number, a text field some text;
// the dialog then checks whether it can start
public class InputCheck extends InputVerifier {

	private final ImageDialog dialog;

	public InputCheck(ImageDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean verify(JComponent input) {
		boolean valid;
		// Checked before JTextComponent because a formatted field is one too.
		if (input instanceof JFormattedTextField field) {
			valid = FileSupport.parseDouble(field.getText(), null) != null;
		} else if (input instanceof JTextComponent field) {
			valid = !field.getText().trim().isEmpty();
		} else if (input instanceof JComboBox<?> box) {
			valid = box.getSelectedItem() != null;
		} else {
			// Any other component always passes.
			valid = true;
		}
		// The dialog is re-checked only after a valid field; returning false keeps the focus in
		// the field.
		if (valid) {
			dialog.validateInput();
		}
		return valid;
	}
}
