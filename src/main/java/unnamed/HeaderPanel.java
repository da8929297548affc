package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The strip at the top of a dialog, set off from the dialog's content by a line below it unless asked
 * otherwise.
 */
public class HeaderPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    public HeaderPanel() {
        this(true);
    }

    public HeaderPanel(boolean separated) {
        super(new BorderLayout());
        setBackground(Color.WHITE);
        if (separated) {
            // The look and feel may not define this colour; gray is used then.
            Color line = UIManager.getColor("Separator.foreground");
            // Only the bottom edge, one pixel high, draws the line.
            setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, line != null ? line : Color.GRAY));
        }
    }
}
