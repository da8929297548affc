package unnamed;

import javax.swing.JOptionPane;

/**
 * The main window's Help menu of the windows and actions that nothing else opens: the main window's about text,
 * the log window and the error action (it logs the program's error message). Each works over the main window.
 */
public final class HelpMenu {

	private HelpMenu() {
	}

	public static void addTo(ContentPane frame) {
		frame.addEntry("Help", "About", () -> JOptionPane.showMessageDialog(frame,
				((MainWindow2) frame.getKeyHandler()).buildAboutText(), "About", JOptionPane.INFORMATION_MESSAGE));
		frame.addEntry("Help", "Log", () -> new LogDialog(frame).setVisible(true));
		ErrorAction error = new ErrorAction("Log an error");
		frame.addEntry("Help", "Log an error", () -> error.actionPerformed(null));
	}
}
