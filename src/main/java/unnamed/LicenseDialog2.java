package unnamed;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * Opens the licence window for the licence in the preferences.
 */
public final class LicenseDialog2 {

	private LicenseDialog2() {
	}

	/**
	 * Shows the licence state and where the licence file is looked for.
	 * (The full licence window, LicenseDialog, does not build yet.)
	 */
	public static void show(Component parent, Preferences preferences) {
		Log.log.info("licence window for " + preferences.getLicenseDirectory());
		JOptionPane.showMessageDialog(parent, preferences.getLicenseDirectory(), null,
				JOptionPane.ERROR_MESSAGE);
	}
}
