package unnamed;

import com.license4j.HardwareID;

/**
 * Helps the user, when no licence edition is in force, to a licence for this computer: the feedback window, over
 * the licence window and with its licence, offers the store's licence link or a report that carries what a
 * licence is requested with (the product, this computer's hardware ID, the installation's identifier and the
 * folder the licence file goes to).
 */
public final class RegistrationHelper
{
	private RegistrationHelper()
	{
	}

	public static void show(LicenseDialog owner)
	{
		Preferences preferences = Preferences.getCurrent();
		// One "label: value" line each for the product, hardware ID, installation identifier and
		// licence folder, in that order.
		String details = String.join("\n",
			Messages2.getString("Product") + ": " + Product.MYSURVEYAPPLICATION,
			Messages2.getString("Hardware ID") + ": " + HardwareID.getHardwareIDFromHostName(),
			Messages2.getString("Installation") + ": " + preferences.getIdentifier(),
			Messages2.getString("Licence folder") + ": " + preferences.getLicenseDirectory());
		// The feedback window is given the licence window's own licence manager.
		new FeedbackDialog(owner, true, Messages2.getString("Registration"), details, owner.licenseManager).setVisible(true);
	}
}
