package unnamed;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

// the header of an editor dialog: its title, with the dialog's help text as tool tip
public class HeaderPanel2 extends JPanel {

	private static final long serialVersionUID = 1L;

	private final EditorDialog dialog;
	private final byte kind;
	private final JLabel title = new JLabel();

	public HeaderPanel2(EditorDialog dialog, byte kind) {
		// One growing column with 4 pixel insets, so the title takes the full width.
		super(new MigLayout("insets 4", "[grow]", "[]"));
		this.dialog = dialog;
		this.kind = kind;
		title.setFont(title.getFont().deriveFont(Font.BOLD, 14f));
		title.setText(dialog.getTitle());
		// The tool tip is set only here; refresh updates the title alone.
		title.setToolTipText(dialog.getSummary());
		add(title);
	}

	public byte getKind() {
		return kind;
	}

	// shows the dialog's title again
	public void refresh() {
		title.setText(dialog.getTitle());
	}
}
