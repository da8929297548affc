package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the typed password of a PasswordDialog in plain text while its button is held down.
 */
public class ButtonMouseListener extends MouseAdapter {

	private final PasswordDialog dialog;
	private char echoChar;

	public ButtonMouseListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		// Remembers the echo char before clearing it; a char of 0 shows the text plain.
		echoChar = dialog.passwordField.getEchoChar();
		dialog.passwordField.setEchoChar((char) 0);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// A release without a saved char (no press yet, or a field already plain) leaves the field
		// as it is.
		if (echoChar != 0) {
			dialog.passwordField.setEchoChar(echoChar);
		}
	}
}
