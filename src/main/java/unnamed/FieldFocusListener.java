package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Selects the text of the key field when it gets the focus, so that a new key replaces it.
 */
public class FieldFocusListener extends FocusAdapter {

    private final KeyInputDialog dialog;

    public FieldFocusListener(KeyInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void focusGained(FocusEvent e) {
        // The dialog's field is looked up on each event, not when the listener is made.
        dialog.keyField.selectAll();
    }
}
