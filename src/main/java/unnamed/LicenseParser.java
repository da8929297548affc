package unnamed;

import java.util.Date;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import activation.ActivationServer;

/**
 * Reads a licence text or key with the License4J runtime library and checks it
 * against the program's public key and product.
 */
public class LicenseParser {

	/**
	 * Dates a licence is checked at: the current date (null: today) and the
	 * release date of the product version (null: none).
	 */
	public record Options(Date currentDate, Date productVersionDate) {
	}

	public static final Options defaultOptions = new Options(null, null);

	private final String licenseText;
	private final int attempts;
	private final Options options;
	private final Product product;

	public LicenseParser(String licenseText, Product product) {
		this(licenseText, 1, defaultOptions, product);
	}

	/**
	 * @param attempts how often the check is tried while a licence server is not
	 *            available
	 */
	public LicenseParser(String licenseText, int attempts, Options options, Product product) {
		this.licenseText = licenseText;
		// Zero or a negative count still gives one attempt.
		this.attempts = Math.max(1, attempts);
		// A null options value means the default dates.
		this.options = options == null ? defaultOptions : options;
		this.product = product;
	}

	/** Checks the licence, including its product edition. */
	public License parse() {
		return parse(true);
	}

	/**
	 * Checks the licence with License4J.
	 * 
	 * @param checkEdition whether the licence must be issued for the program's
	 *            edition
	 * @return the checked licence (its validation status tells the result), or null
	 *         without text
	 */
	public License parse(boolean checkEdition) {
		if (licenseText == null) {
			return null;
		}
		License license = null;
		// Only an unreachable floating licence server leads to another attempt, and the attempts
		// follow one another with no pause. Example: with 3 attempts and the server down each
		// time, 3 checks run and the last licence is returned with that status.
		for (int attempt = 0; attempt < attempts; attempt++) {
			license = LicenseValidator.validate(licenseText, LicenseManager2.licensingPublicKey,
					LicenseManager2.licensingProductID,
					checkEdition ? LicenseManager2.licensingEdition : null, null,
					options.currentDate(), options.productVersionDate());
			if (license == null
					|| license.getValidationStatus() != ValidationStatus.FLOATING_LICENSE_SERVER_NOT_AVAILABLE) {
				break;
			}
		}
		if (license != null) {
			Log.log.debug("licence for " + product + ": " + license.getValidationStatus());
		}
		return license;
	}

	/**
	 * Returns the edition a valid licence grants, or null when the licence is
	 * missing or not valid.
	 */
	public static LicenseStatus getStatus(License license) {
		if (license == null || license.getValidationStatus() != ValidationStatus.LICENSE_VALID
				|| license.getLicenseText() == null) {
			return null;
		}
		// A valid licence with an unknown edition gives UNDEFINED, not null, so null means only a
		// missing or invalid licence.
		return LicenseStatus.fromLabel(license.getLicenseText().getLicenseValidProductEdition());
	}

	/** Returns a signed custom feature of the licence, or null. */
	public static String getFeature(License license, String name) {
		if (license == null || license.getLicenseText() == null) {
			return null;
		}
		return license.getLicenseText().getCustomSignedFeature(name);
	}

	/**
	 * Puts the licence to use: a licence that still needs activation is activated
	 * online if allowed.
	 * 
	 * @return whether the licence can be used
	 */
	public static boolean applyLicense(License license, boolean autoActivate) {
		if (license == null || license.getValidationStatus() != ValidationStatus.LICENSE_VALID) {
			return false;
		}
		// A licence that needs no activation, or is already activated, can be used right away.
		if (!license.isActivationRequired() || license.isActivationCompleted()) {
			return true;
		}
		if (autoActivate) {
			// The outcome of the activation is only logged. This call still gives false, so the
			// licence must be checked again before it is used.
			Log.log.info("licence activation: " + ActivationServer.activate(license));
		}
		return false;
	}

	/**
	 * Ends the use of the licence: stops its check timers, gives a floating
	 * licence back to its server and, if asked, deactivates it online.
	 */
	public static void release(License license, boolean deactivate) {
		if (license == null) {
			return;
		}
		// The check timers stop before anything is released, also when the licence is not a
		// floating one.
		license.stopFloatingLicenseCheckTimers();
		LicenseText text = license.getLicenseText();
		if (text != null && text.getLicenseFileType() == LicenseText.TYPE_FLOATING_LICENSE_FILE) {
			ActivationServer.release(license);
		}
		if (deactivate) {
			Log.log.info("licence deactivation: " + ActivationServer.deactivate(license));
		}
	}
}
