package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.Date;
import java.util.StringJoiner;

import org.apache.commons.io.FileUtils;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.ValidationStatus;

import activation.ActivationServer;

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
	/**
	 * Not final because the constructor replaces it when a licence file is checked.
	 */
	private LicenseManager2 manager;
	// whether the licence status is written back to the status file on release
	private boolean persist = true;
	// why the last licence key or activation answer was refused (null: none refused since)
	private String errorMessage;
	// why the last licence file loaded was refused or is not activated
	private String fileErrorMessage;

	// 0: a report from within the program goes by the in-app subject
	private static final int REPORT_FLAG = 0;
	// 0: a report carries both of its headers
	private static final int DETAIL_FLAG = 0;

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
			// The constructor stops here, and no key or file is read.
			return;
		}
		// A key given here takes precedence, and the licence file is then not read.
		if (licenceKey != null) {
			// The key is put to use without checking its validation status; isValid tests that
			// later.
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
		// On refusal the first manager stays in place, so getPrimaryFile still names this file.
		if (checked == null) {
			Log.log.info("licence file refused: " + licenceFile);
			return;
		}
		checked.setLicenseType(statusOf(checked.getLicense()));
		// The checked manager replaces the first one, so later calls use the state
		// LicenseActivator read.
		manager = checked;
	}

	private static LicenseStatus statusOf(License license) {
		// A licence whose status cannot be read counts as UNDEFINED, so the type is never null
		// from here.
		LicenseStatus status = LicenseParser.getStatus(license);
		return status == null ? LicenseStatus.UNDEFINED : status;
	}

	/** Whether a licence was found that License4J validates and that needs no further activation. */
	public boolean isValid() {
		// Validation alone is not enough: a licence that requires activation counts only once
		// activated.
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
		// Always License4J, so hasCustomLabels is false and isLicenseFileAllowed true.
		return LicenseEngine.LICENSE4J;
	}

	public Product getProduct() {
		return product;
	}

	public void setPersist(boolean persist) {
		this.persist = persist;
	}

	private License license() {
		return manager.getLicense();
	}

	private LicenseText text() {
		License license = license();
		return license == null ? null : license.getLicenseText();
	}

	// why a licence is not in use: its validation or activation status, or the licence file looked for
	private String describe(License license) {
		if (license == null) {
			// With no licence, the message is the path of the licence file looked for, or "null"
			// when there is none.
			return String.valueOf(manager.getPrimaryFile());
		}
		if (license.getValidationStatus() != ValidationStatus.LICENSE_VALID) {
			return String.valueOf(license.getValidationStatus());
		}
		// A valid licence is described by its activation status.
		return String.valueOf(license.getActivationStatus());
	}

	/** Whether the licence directory is there, so that licence files can be read and written. */
	public boolean isReady() {
		return manager.isReady();
	}

	public ProductInfo getProductInfo() {
		return new ProductInfo(product);
	}

	/** Whether a licence (valid or not) was found. */
	public boolean hasProduct() {
		return license() != null;
	}

	/** The product name the licence is issued for, else the program's product. */
	public String getProductName() {
		LicenseText text = text();
		// A blank product name falls back to the product constant's name.
		if (text != null && text.getLicenseProductName() != null && !text.getLicenseProductName().isBlank()) {
			return text.getLicenseProductName();
		}
		return product.name();
	}

	/** The product, edition and version the licence is valid for. */
	public String getProductDetails() {
		LicenseText text = text();
		StringJoiner details = new StringJoiner(" ");
		if (text != null) {
			// ID, edition and version in that order, trimmed and space-separated; null or blank
			// parts are skipped, so "X", null, " 2 " gives "X 2".
			for (String part : new String[] { text.getLicenseValidProductID(), text.getLicenseValidProductEdition(),
					text.getLicenseValidProductVersion() }) {
				if (part != null && !part.isBlank()) {
					details.add(part.trim());
				}
			}
		}
		return details.toString();
	}

	/** The licence key: the key of a key licence, else the key string the licence file carries. */
	public String getLicenseKey() {
		License license = license();
		if (license != null && license.getLicenseKey() != null && license.getLicenseKey().getTheKey() != null) {
			return license.getLicenseKey().getTheKey();
		}
		// Falls back to the manager's label, then to an empty string, so the result is never null.
		return manager.getLicenseLabel() == null ? "" : manager.getLicenseLabel();
	}

	/** The licence's number. */
	public String getSerial() {
		LicenseText text = text();
		// The licence ID as text, or empty with no licence.
		return text == null ? "" : String.valueOf(text.getLicenseID());
	}

	public String getUserField(UserInfoField field) {
		return manager.getUserInfo(field);
	}

	/** The edition the licence grants. */
	public String getStatusText() {
		LicenseStatus type = manager.getLicenseType();
		// A missing type reads as UNDEFINED's label.
		return (type == null ? LicenseStatus.UNDEFINED : type).getLabel();
	}

	/** Why the licence is not valid, or why the last key or activation answer was refused. */
	public String getErrorMessage() {
		// A refusal recorded since takes precedence; once cleared by a success, the text comes
		// from the licence in use.
		return errorMessage != null ? errorMessage : describe(license());
	}

	/** Why the last licence file loaded was refused or is not activated. */
	public String getFileErrorMessage() {
		return fileErrorMessage;
	}

	/** Whether the licence carries a note from its activation. */
	public boolean hasStatusNote() {
		return manager.getActivationNote() != null;
	}

	public String getValidityText() {
		return formatExpiration(null);
	}

	/** The date in the current language; null stands for the licence's expiry date ("" when it has none). */
	public String formatExpiration(Date date) {
		// A null date stands for the licence's own expiry; no licence or no expiry gives an empty
		// string.
		if (date == null) {
			LicenseText text = text();
			date = text == null ? null : text.getLicenseExpireDate();
		}
		if (date == null) {
			return "";
		}
		// Medium style in the program's language, not the platform default.
		return DateFormat.getDateInstance(DateFormat.MEDIUM, Messages2.getLocale()).format(date);
	}

	public boolean isExpired() {
		License license = license();
		if (license == null) {
			return false;
		}
		// Checked by status first, then by date, so a past expiry date counts even when the status
		// does not say expired.
		if (license.getValidationStatus() == ValidationStatus.LICENSE_EXPIRED
				|| license.getValidationStatus() == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {
			return true;
		}
		Date end = license.getLicenseText() == null ? null : license.getLicenseText().getLicenseExpireDate();
		return end != null && end.before(new Date());
	}

	/** A valid licence whose activation was completed. */
	public boolean isActivated() {
		// isValid ensures license() is not null here.
		return isValid() && license().isActivationCompleted();
	}

	/** A valid licence that runs without activation. */
	public boolean isTrial() {
		// Since isValid refuses a licence awaiting activation, this is true only for a licence
		// that needs none.
		return isValid() && !license().isActivationCompleted();
	}

	/** Whether the licence engine gives its own (untranslated) labels. */
	public boolean hasCustomLabels() {
		return getEngine() == LicenseEngine.CRYPTLEX;
	}

	/** Offline activation is for a licence that still awaits its activation. */
	public boolean isOfflineActivationAllowed() {
		License license = license();
		return license != null && license.isActivationRequired() && !license.isActivationCompleted();
	}

	/** Offline deactivation is for an activated licence. */
	public boolean isOfflineDeactivationAllowed() {
		License license = license();
		return license != null && license.isActivationCompleted();
	}

	/** Licence files are read by the License4J engine. */
	public boolean isLicenseFileAllowed() {
		return getEngine() == LicenseEngine.LICENSE4J;
	}

	/** A cached licence of the EDF editions: the user chooses its mode (standard or advanced). */
	public boolean isModeSelectionRequired() {
		return LicenseStatus.isKnown(manager.getCurrentStatus());
	}

	/** The edition (mode) the licence runs in. */
	public LicenseStatus getActivationMode() {
		LicenseStatus type = manager.getLicenseType();
		return type == null ? LicenseStatus.UNDEFINED : type;
	}

	public void setActivationMode(LicenseStatus mode) {
		// Both the validated status and the type are set, so getActivationMode and isLicensed see
		// the new mode.
		manager.setValidatedStatus(mode);
		manager.setLicenseType(mode);
	}

	/**
	 * The licence file: primary, the licence as delivered; otherwise the status file that holds the licence in
	 * use with its edition.
	 */
	public File getLicenseFile(boolean primary) {
		return primary ? manager.getPrimaryFile() : manager.getSecondaryFile();
	}

	/**
	 * Checks the licence key with License4J and, if valid, puts it to use.
	 * 
	 * @return false when the key was refused (getErrorMessage tells why)
	 */
	public boolean applyLicenseKey(String key) {
		License license = manager.parseLicense(key);
		// A null or invalid key leaves the licence in use unchanged.
		if (license == null || license.getValidationStatus() != ValidationStatus.LICENSE_VALID) {
			errorMessage = describe(license);
			return false;
		}
		// Clears an earlier refusal so getErrorMessage describes the new licence.
		errorMessage = null;
		manager.setLicense(license);
		manager.setLicenseType(statusOf(license));
		LicenseParser.applyLicense(license, manager.autoActivate);
		return true;
	}

	/**
	 * Reads a licence file and checks it with License4J. A valid licence is put to use and the file becomes the
	 * licence file of the licence directory; a refused one leaves the licence as it was.
	 * getFileErrorMessage tells why a licence is refused or not activated.
	 */
	public void loadLicenseFile(File file) {
		String text;
		try {
			text = FileUtils.readFileToString(file, StandardCharsets.UTF_8);
		} catch (IOException e) {
			// A read error records the exception message and leaves the licence unchanged.
			fileErrorMessage = e.getMessage();
			Log.log.warn("licence file not read: " + file, e);
			return;
		}
		License license = manager.parseLicense(text);
		if (license == null || license.getValidationStatus() != ValidationStatus.LICENSE_VALID) {
			fileErrorMessage = describe(license);
			Log.log.info("licence file refused: " + file + " " + fileErrorMessage);
			return;
		}
		manager.setLicense(license);
		manager.setLicenseFile(file);
		manager.setLicenseType(statusOf(license));
		LicenseParser.applyLicense(license, manager.autoActivate);
		// Set even on success, when it holds the activation status of the new licence.
		fileErrorMessage = describe(license);
		File primary = manager.getPrimaryFile();
		// Absolute paths are compared so loading the primary file does not copy it onto itself; a
		// failed copy is only logged and the licence stays in use.
		if (primary != null && !primary.getAbsoluteFile().equals(file.getAbsoluteFile())) {
			try {
				FileUtils.copyFile(file, primary);
			} catch (IOException e) {
				Log.log.warn("licence file not copied to " + primary, e);
			}
		}
	}

	/** Activates the licence online; the answer of the activation server. */
	public ActivationStatus activate() {
		ActivationStatus status = ActivationServer.activate(license());
		Log.log.info("online activation: " + status);
		// Any answer but completion is kept as the error, by its constant name.
		errorMessage = status == ActivationStatus.ACTIVATION_COMPLETED ? null : status.name();
		return status;
	}

	/** Deactivates the licence online; once deactivated, its status file is deleted and the licence dropped. */
	public ActivationStatus deactivate() {
		ActivationStatus status = ActivationServer.deactivate(license());
		Log.log.info("online deactivation: " + status);
		if (status == ActivationStatus.DEACTIVATION_COMPLETED) {
			errorMessage = null;
			// The status file is deleted before the licence is dropped; deleteQuietly ignores a
			// missing file.
			FileUtils.deleteQuietly(getLicenseFile(false));
			drop();
		} else {
			errorMessage = status.name();
		}
		return status;
	}

	/** License4J's request for the manual (offline) activation of the licence on this computer. */
	public String getActivationRequest() {
		License license = license();
		// Empty when no licence is loaded.
		return license == null ? "" : license.getManualActivationRequestString();
	}

	/**
	 * Applies the answer to a manual activation request: the activated licence, checked with License4J. An
	 * activated licence is put to use and kept in the status file.
	 * 
	 * @return false when the answer was refused (getErrorMessage tells why)
	 */
	public boolean applyActivation(String answer) {
		License license = manager.parseLicense(answer);
		// Unlike a key, an answer must also carry a completed activation.
		if (license == null || license.getValidationStatus() != ValidationStatus.LICENSE_VALID
				|| !license.isActivationCompleted()) {
			errorMessage = describe(license);
			return false;
		}
		errorMessage = null;
		manager.setLicense(license);
		manager.setLicenseType(statusOf(license));
		// Written only when a status file is known; the edition label is stored with the licence
		// string.
		if (manager.getSecondaryFile() != null) {
			manager.writeLicenseFile(manager.getSecondaryFile(), manager.getLicenseType().getLabel(),
					license.getLicenseString());
		}
		return true;
	}

	/**
	 * Deactivates the licence on this computer (its licence file is already deleted): the licence is dropped
	 * and License4J's request for the manual deactivation, to be sent to the vendor, is returned.
	 */
	public String deactivateOffline() {
		License license = license();
		// The request is taken before drop, which clears the licence it comes from.
		String request = license == null ? "" : license.getManualDeactivationRequestString();
		drop();
		return request;
	}

	private void drop() {
		// Clears the licence and resets the type to UNDEFINED; no file is touched here.
		manager.setLicense(null);
		manager.setLicenseType(LicenseStatus.UNDEFINED);
	}

	/**
	 * The start's check of the licence of the licence directory (ProjectLauncher.loadDefaultLicence):
	 * LicenseManager2 reads its licence files again, warns where the licence needs it and then opens the licence
	 * window; a licence that awaits its activation is activated on its own (the activation server's stand-in
	 * refuses). False when no known licence edition is in force or the licence was not accepted.
	 */
	public boolean checkLicense(Preferences preferences) {
		// The check's result is returned; auto-activation runs after it whatever the result.
		boolean checked = manager.checkLicense(preferences, false);
		manager.autoActivateLicense();
		return checked;
	}

	/** The version of the program the licence is used with. */
	public String getVersion() {
		return AppInfo.getInstance().getVersion();
	}

	/**
	 * The address of the product's store (inApp: within the program) where the licence is bought or renewed.
	 * The program's addresses were part of its hidden data: none is known here, so null is returned.
	 */
	public URL getUrl(boolean inApp) {
		return null;
	}

	/** The text copied for the store: the licence key, and outside the program also product and version. */
	public String getCopyText(boolean inApp) {
		if (inApp) {
			// In the program only the key is copied; outside, name, version and key are joined by
			// spaces.
			return getLicenseKey();
		}
		return getProductName() + " " + getVersion() + " " + getLicenseKey();
	}

	public static int getReportFlag() {
		return REPORT_FLAG;
	}

	public static int getDetailFlag() {
		return DETAIL_FLAG;
	}

	/** The level of the licence in force: the order of its edition (0: none). */
	public static int getLevel() {
		// Taken from Connectivity's type, not from this object, so it depends on that enum's
		// order.
		return Connectivity.getType().ordinal();
	}

	/** Ends the use of the licence; a licence in use keeps its status in the status file if persisted. */
	public void release() {
		License license = manager.getLicense();
		// Without a licence there is nothing to write or release.
		if (license == null) {
			return;
		}
		// Only a persisting, licensed instance with a known status file writes back; the release
		// below follows whenever a licence is held.
		if (persist && isLicensed() && manager.getSecondaryFile() != null) {
			manager.writeLicenseFile(manager.getSecondaryFile(), manager.getLicenseType().getLabel(),
					license.getLicenseString());
		}
		LicenseParser.release(license, false);
	}
}
