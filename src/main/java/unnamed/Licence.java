package unnamed;

import java.io.File;

import com.license4j.License;
import com.license4j.ValidationStatus;

/**
 * The program's own licence.
 * <p>
 * LicenseManager2 locates the product's licence files in the licence directory
 * of the preferences; the licence file found there is read and checked by
 * LicenseActivator over License4J. A licence key given instead is checked by
 * LicenseManager2. Without a licence file, or with one that does not validate,
 * the licence is not valid.
 */
public class Licence {

	private final Product product;
	private LicenseManager2 manager;
	// whether the licence status is written back to the status file on release
	private boolean persist = true;

	public Licence(Preferences preferences, String licenceKey) {
		this(preferences, Product.MYSURVEYAPPLICATION, licenceKey);
	}

	public Licence(Preferences preferences, Product product) {
		this(preferences, product, null);
	}

	public Licence(Preferences preferences, Product product, String licenceKey) {
		this.product = product;
		manager = new LicenseManager2(product);
		// locate (and create) the licence directory and the licence file names
		if (!manager.readLicense(null, preferences)) {
			Log.log.warn("no licence directory for " + product);
			return;
		}
		if (licenceKey != null) {
			License license = manager.parseLicense(licenceKey);
			manager.setLicense(license);
			manager.setLicenseType(statusOf(license));
			LicenseParser.applyLicense(license, manager.autoActivate);
			return;
		}
		File licenceFile = manager.getPrimaryFile();
		if (licenceFile == null || !licenceFile.isFile()) {
			Log.log.info("no licence file " + licenceFile);
			return;
		}
		// checks the file's licence and its activation
		LicenseManager2 checked = new LicenseActivator(licenceFile).getLicense();
		if (checked == null) {
			Log.log.info("licence file refused: " + licenceFile);
			return;
		}
		checked.setLicenseType(statusOf(checked.getLicense()));
		manager = checked;
	}

	private static LicenseStatus statusOf(License license) {
		LicenseStatus status = LicenseParser.getStatus(license);
		return status == null ? LicenseStatus.UNDEFINED : status;
	}

	/** Whether a licence was found that License4J validates and that needs no further activation. */
	public boolean isValid() {
		License license = manager.getLicense();
		return license != null
				&& license.getValidationStatus() == ValidationStatus.LICENSE_VALID
				&& (!license.isActivationRequired() || license.isActivationCompleted());
	}

	/** Whether the licence is valid and grants a known edition. */
	public boolean isLicensed() {
		return isValid() && LicenseStatus.isKnown(manager.getLicenseType());
	}

	public LicenseEngine getEngine() {
		return LicenseEngine.LICENSE4J;
	}

	public Product getProduct() {
		return product;
	}

	public void setPersist(boolean persist) {
		this.persist = persist;
	}

	/** Ends the use of the licence; a licence in use keeps its status in the status file if persisted. */
	public void release() {
		License license = manager.getLicense();
		if (license == null) {
			return;
		}
		if (persist && isLicensed() && manager.getSecondaryFile() != null) {
			manager.writeLicenseFile(manager.getSecondaryFile(), manager.getLicenseType().getLabel(),
					license.getLicenseString());
		}
		LicenseParser.release(license, false);
	}
}
