package unnamed;

import java.awt.Font;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import com.license4j.HardwareID;

/**
 * Tells the user, when no licence edition is in force, what a licence for this computer is requested with: the
 * product, this computer's hardware ID, the installation's identifier and the folder the licence file goes to.
 */
public final class RegistrationHelper
{
	private RegistrationHelper()
	{
	}

	public static void show(Window owner)
	{
		Preferences preferences = Preferences.getCurrent();
		JTextArea details = new JTextArea(String.join("\n",
			Messages2.getString("Product") + ": " + Product.MYSURVEYAPPLICATION,
			Messages2.getString("Hardware ID") + ": " + HardwareID.getHardwareIDFromHostName(),
			Messages2.getString("Installation") + ": " + preferences.getIdentifier(),
			Messages2.getString("Licence folder") + ": " + preferences.getLicenseDirectory()));
		details.setEditable(false);
		details.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
		JOptionPane.showMessageDialog(owner, details, Messages2.getString("Registration"),
			JOptionPane.INFORMATION_MESSAGE);
	}
}
