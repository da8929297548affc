package unnamed;

import java.awt.Font;

import javax.swing.JLabel;

// the status line of the side bar: one line of text
public class StatusField extends JLabel {

	private static final long serialVersionUID = 1L;

	public StatusField(String text) {
		super(text);
	}

	public void applyFont(Font font) {
		setFont(font);
	}
}
