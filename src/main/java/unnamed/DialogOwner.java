package unnamed;

import javax.swing.JFrame;

// the frame the program's dialogs belong to
public class DialogOwner extends JFrame {

	/**
	 * A frame is Serializable, and a fixed id keeps its serialized form stable.
	 */
	private static final long serialVersionUID = 1L;

	public DialogOwner() {
	}

	public DialogOwner(String title) {
		super(title);
	}
}
