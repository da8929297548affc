package unnamed;

import java.awt.Component;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Opens the licence window (LicenseDialog) for the licence in the preferences: the licence the start resolved,
 * else the program's licence read from the preferences' licence directory.
 */
public final class LicenseDialog2 {

	private LicenseDialog2() {
	}

	/**
	 * Shows the licence window over the given component's window and returns once the user closed it.
	 */
	public static void show(Component parent, Preferences preferences) {
		Licence licence = preferences.getLicence();
		if (licence == null) {
			// The new licence is put into the preferences, so later calls reuse it.
			licence = new Licence(preferences, Product.MYSURVEYAPPLICATION);
			preferences.setLicence(licence);
		}
		Log.log.info("licence window for " + preferences.getLicenseDirectory());
		AppContext2 context = AppContext2.getInstance();
		if (context == null) {
			// Without a shared context, the licence window gets a new one.
			context = new AppContext();
		}
		context.setLicenseManager(licence);
		// A null parent or a Window is taken as the owner itself; any other component gives its
		// window, which is null while the component is in none.
		Window owner = parent == null || parent instanceof Window ? (Window) parent
				: SwingUtilities.getWindowAncestor(parent);
		LicenseDialog dialog = new LicenseDialog(owner, context);
		// without its licence directory the window has closed itself
		if (licence.isReady()) {
			dialog.refresh();
			dialog.setVisible(true);
		}
	}
}
