package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Cancels a dialog when the user closes its window.
 */
public class WindowCloseListener extends WindowAdapter {

    /**
     * All three constructors store the dialog's own cancel, so closing the window acts exactly
     * like that dialog's cancel action.
     */
    private final Runnable cancel;

    public WindowCloseListener(KeyInputDialog dialog) {
        cancel = dialog::cancel;
    }

    // the transform dialog goes back to its saved placement
    public WindowCloseListener(TransformDialog dialog) {
        cancel = dialog::cancel;
    }

    // the path dialog asks first when something changed, then keeps its row-height mode
    public WindowCloseListener(PathDialog dialog) {
        cancel = dialog::cancel;
    }

    @Override
    public void windowClosing(WindowEvent e) {
        cancel.run();
    }
}
