package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Enables the key dialog's OK button while its key field holds a key.
 */
public class DocumentChangeListener implements DocumentListener {

    private final KeyInputDialog dialog;

    public DocumentChangeListener(KeyInputDialog dialog) {
        this.dialog = dialog;
    }

    // (the key field's first text is set before the dialog has its OK button)
    private void changed() {
        if (dialog.okButton != null) {
            // A field holding only whitespace counts as empty and keeps the button disabled.
            dialog.okButton.setEnabled(!dialog.keyField.getText().isBlank());
        }
    }

    /**
     * The button state follows every kind of change to the field.
     */
    @Override
    public void insertUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void removeUpdate(DocumentEvent e) {
        changed();
    }

    @Override
    public void changedUpdate(DocumentEvent e) {
        changed();
    }
}
