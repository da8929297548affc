package unnamed;

import javax.swing.JPanel;

// a panel that shows nothing and fills the rest of its row
public class EmptyPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public EmptyPanel() {
		// Not opaque, so the parent's background shows through.
		setOpaque(false);
	}
}
