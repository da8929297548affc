package unnamed;

import javax.swing.JOptionPane;

/**
 * The main window's Help menu of the windows and actions that nothing else opens: the main window's about text,
 * the project's information and path, a list of stored settings, the confirmation of a text, the log window and
 * the error action (it logs the program's error message). Each works over the main window, with the context and the
 * preferences of the run.
 */
public final class HelpMenu {

	private HelpMenu() {
	}

	public static void addTo(ContentPane frame) {
		// Each entry builds its window on click, with the context and preferences current then.
		// The About entry needs the frame's key handler to be a MainWindow2, or the click throws a
		// ClassCastException.
		frame.addEntry("Help", "About", () -> JOptionPane.showMessageDialog(frame,
				((MainWindow2) frame.getKeyHandler()).buildAboutText(), "About", JOptionPane.INFORMATION_MESSAGE));
		frame.addEntry("Help", "Project information", () -> new ProjectInfoDialog(AppContext.get(), frame, Preferences.getCurrent())
				.setVisible(true));
		frame.addEntry("Help", "Project path", () -> new PathDialog(frame, AppContext.get(), Preferences.getCurrent(),
				new ResourceLocator(), Application.getContext()));
		// Lists only the settings under these four keys.
		frame.addEntry("Help", "Stored settings", () -> new ItemListDialog(frame, Preferences.getCurrent(), Preferences.KEY_USER,
				Preferences.KEY_PROJECT, Preferences.KEY_IDENTIFIER, Preferences.KEY_LANGUAGE).setVisible(true));
		frame.addEntry("Help", "Confirm", () -> new ConfirmDialog(frame, "", "Confirm").setVisible(true));
		frame.addEntry("Help", "Log", () -> new LogDialog(frame).setVisible(true));
		// Created once and shared by every click; the entry passes no event, so the action gets
		// null.
		ErrorAction error = new ErrorAction("Log an error");
		frame.addEntry("Help", "Log an error", () -> error.actionPerformed(null));
	}
}
