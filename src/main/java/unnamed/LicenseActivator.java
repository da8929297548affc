/*
 * Checks a workspace license before the application treats the session as licensed. The first
 * constructor finds a license file in the workspace's license folder and loads it through
 * loadLicense. It then runs tag, validity, expiry, volume-serial, host-name and password checks in
 * that order, stopping at the first failure with a dialog. loadLicense parses the file, rejects it
 * unless activation is complete or not required, and copies selected license features into a
 * LicenseManager2. All dialog text and the license file filter come from one string table built
 * once in the static initializer.
 */
package unnamed;

import com.license4j.ActivationStatus;
import com.license4j.License;
import com.license4j.ValidationStatus;

import annotations.Nullable;

import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.FileStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

public class LicenseActivator {
	// How many days until expiry to show warning
	final private long warningDays = 10;
	private static final Product product = Product.MYSURVEYPROJECT;
	public static final boolean debugEnabled = false;
	/**
	 * Starts false and becomes true only at the end of the first constructor, after every check
	 * passes or when the workspace is not editable.
	 */
	private boolean licensed = false;
	public boolean getLicensed() {
		return this.licensed;
	}
	private void setLicensed(boolean value) {
		this.licensed = value;
	}

	private LicenseManager2 license;
	public LicenseManager2 getLicense() {
		return this.license;
	}
	public void setLicense(LicenseManager2 value) {
		this.license = value;
	}

	/**
	 * Each failed check shows a dialog and returns early, so licensed stays false; a non-editable
	 * workspace skips every check and ends licensed. A null wizard is replaced by a new JFrame so
	 * the dialogs still have a parent.
	 */
	public LicenseActivator(Window wizard, AppInfo appInfo, WorkspaceFile workspace) {
		// A non-zero check mode changes two branches below: a tag-less license gets a message
		// without the tag, and an expiry warning lets the constructor continue instead of reaching
		// the expired error.
		int asArmenian = Settings2.getCheckMode();
		if (wizard == null) {
			wizard = new JFrame();
		}
		setLicensed(false);
		if (workspace.isEditable()) {
			Path searchDir = workspace.getLicenseFolder();
			File licFile = findLicenseFile(searchDir.toFile());
			if (licFile == null) {
				String msg = strings[5];
				msg += strings[32];
				msg += searchDir;
				msg += strings[12];
				JOptionPane.showMessageDialog(wizard,
						msg + strings[17],
						strings[29], JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getLogoIcon());
				return; // Serious Problem
			}
			// 1. Check file is license
			license = LicenseActivator.loadLicense(wizard, licFile);
			// loadLicense has already shown its own dialog when it returns null.
			if (license == null) {
				return;
			}
			// 2. Check workspace tag in license
			if (license.getLicenseTag() == null ||
					!license.getLicenseTag().equals(workspace.getTag())) {
				String msg;
				msg = strings[27];
				msg += strings[43];
				if (license.getLicenseTag() == null) {
					// This is a license/workspace assignment mistake;
					// workspace-specific license doesn't contain workspace tag.
					msg += strings[4];
					if (asArmenian != 0) {
						JOptionPane.showMessageDialog(
								wizard,
								msg,
								strings[1],
								JOptionPane.ERROR_MESSAGE,
								ResourceLocator.getLogoIcon());
						return;
					}
				}
				// When the mode is zero or the tag exists, the license tag is appended; string
				// concatenation turns a null tag into the text null.
				msg += license.getLicenseTag() + strings[9];
				JOptionPane.showMessageDialog(
						wizard,
						msg,
						strings[1],
						JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getLogoIcon());
				return;
			}
			// The license text and its expiry date must both exist, because later steps read the
			// ID and the date from them without further null checks.
			License rsaLicense = license.getLicense();
			// 3. Check license is still live/valid (not blocked)
			if (rsaLicense.getLicenseText() == null || rsaLicense.getLicenseText().getLicenseExpireDate() == null) {
				String msg = strings[14];
				JOptionPane.showMessageDialog(wizard,
						msg + strings[2],
						strings[40],
						JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getLogoIcon());
				return;
			}
			long licenseID = rsaLicense.getLicenseText().getLicenseID();
			if (!rsaLicense.getValidationStatus().equals(ValidationStatus.LICENSE_VALID)) {
				String msg = strings[23] + licenseID + strings[7] + strings[21] + strings[21];
				JOptionPane.showMessageDialog(wizard,
						msg + strings[38],
						strings[42], JOptionPane.ERROR_MESSAGE,
						ResourceLocator.getLogoIcon());
				return;
			}
			// 4. Check expiry
			Date expiryDate = rsaLicense.getLicenseText().getLicenseExpireDate();
			Date today = new Date();
			// Warning if license is close to expiry
			int days = daysBetween(today, expiryDate);
			// daysBetween rounds up, so an expiry 36 hours away gives 2, and one that passed an
			// hour ago gives 0, which still counts as a warning; only negative values such as -1
			// go straight to the expired message.
			expiryCheck: {
				if (days <= warningDays) {
					if (days >= 0) {
						// Expiry warning
						String msg = strings[24] + licenseID + strings[28] + strings[21] + strings[21];
						warning: {
							// On the last day, a non-zero mode adds the one-day sentence in place
							// of the day count; with mode zero both are added.
							if (days == 1) {
								msg += strings[46];
								if (asArmenian != 0) {
									break warning;
								}
							}
							msg += strings[22] + days + strings[44] + strings[21];
						}
						JOptionPane.showMessageDialog(wizard,
								msg,
								strings[30],
								JOptionPane.WARNING_MESSAGE,
								ResourceLocator.getLogoIcon());
						// A non-zero mode leaves the labelled block and goes on to the host
						// checks; with mode zero, the warning is followed by the expired error and
						// a return.
						if (asArmenian != 0) {
							break expiryCheck;
						}
					}
					// Expired
					String msg = strings[3] + licenseID + strings[35] + strings[21] + strings[21];
					JOptionPane.showMessageDialog(wizard,
							msg + strings[19],
							strings[10],
							JOptionPane.ERROR_MESSAGE,
							ResourceLocator.getLogoIcon());
					return;
				}
			}
			// 5. Check host id
			if (license.getLicenseComment() != null
					&& !license.getLicenseComment().equals("")
					&& !license.getLicenseComment().equals(strings[36])) {
				workspace.getPathString().substring(0, 2);
				// The comment holds the LICHWID feature; a non-empty value other than strings[36]
				// must equal getVolumeSerial's upper-case hex exactly, and a null serial always
				// fails.
				String serial = getVolumeSerial(workspace.getPath());
				if (serial == null ||
						!license.getLicenseComment().equals(serial)) {
					JOptionPane.showMessageDialog(wizard,
							strings[33] + strings[31],
							strings[45], JOptionPane.ERROR_MESSAGE,
							ResourceLocator.getLogoIcon());
					return;
				}
			}
			// 6. Check hostname
			if (license.getLicenseRemark() != null
					&& !license.getLicenseRemark().equals("")
					&& !license.getLicenseRemark().equals(strings[13])) {
				// The remark holds the LICDNS feature and is matched case-insensitively; a null
				// host name becomes empty, so it never matches a non-empty remark.
				String host = appInfo.getHostName();
				if (host == null) {
					host = "";
				}
				if (!license.getLicenseRemark().equalsIgnoreCase(host)) {
					JOptionPane.showMessageDialog(wizard,
							strings[39] + strings[11],
							strings[20],
							JOptionPane.ERROR_MESSAGE,
							ResourceLocator.getLogoIcon());
					return;
				}
			}
			// 7. Check password if forced
			if (license.isForced()) {
				String password = "";
				{
					password = new PasswordDialog(wizard).askPassword();
					if (password == null || password.equals("")) {
						return;
					}
				}
				// Store the entered password
				license.setActivationNote(password);
			}
		}
		setLicensed(true);
		return;
	}

	/**
	 * Loads a license without running any check; licensed stays false, and getLicense returns null
	 * if loading failed.
	 */
	public LicenseActivator(File file) {
		super();
		license = loadLicense(null, file);
	}

	/**
	 * Rounds the millisecond gap up to whole days; a d2 before d1 gives zero or a negative count.
	 */
	public int daysBetween(Date d1, Date d2) {
		return (int) Math.ceil((d2.getTime() - d1.getTime()) / (1000.0 * 60 * 60 * 24));
	}

	/**
	 * Takes the first file the filter accepts, or null when the folder yields none.
	 */
	private static File findLicenseFile(File folder) {
		List<File> licFiles = Files2.listFiles(folder, fileFilter, false);
		return licFiles.isEmpty() ? null : licFiles.get(0);
	}

	/**
	 * The file must parse and report activation completed or not required; otherwise a dialog
	 * names the status and null is returned. When the parser returns null, the status text stays
	 * strings[0] for that comparison.
	 */
	public static LicenseManager2 loadLicense(Component wizard, File licenseFile) {
		License rsaLicense = null;
		if (licenseFile != null) {
			String licenseText = null;
			File licenseFile2 = licenseFile;
			try {
				String lic = strings[0];
				licenseText = FileUtils.readFileToString(licenseFile2);
				rsaLicense = (new LicenseParser(licenseText, product)).parse();
				if (rsaLicense != null) {
					lic = rsaLicense.getActivationStatus().toString();
				}
				if (!lic.equals(ActivationStatus.ACTIVATION_COMPLETED.toString()) &&
						!lic.equals(ActivationStatus.ACTIVATION_NOT_REQUIRED.toString())) {
					String msg = strings[15];
					JOptionPane.showMessageDialog(wizard, msg + lic + strings[21],
							strings[8],
							JOptionPane.ERROR_MESSAGE);
					return null;
				}
			} catch (IOException ioEx) {
				JOptionPane.showMessageDialog(wizard, strings[16],
						strings[34],
						JOptionPane.ERROR_MESSAGE);
				return null;
			} catch (Exception ex) {
				JOptionPane.showMessageDialog(wizard, strings[6] + Log.stackTrace(ex),
						strings[41],
						JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}
		String labelReference = "";
		boolean forced = false;
		String code = null;
		String remark = null;
		String comment = null;
		String label = null;
		// PROJECTID becomes the tag matched against the workspace, LICHWID the comment matched
		// against the volume serial, LICDNS the remark matched against the host name, and
		// KEYSTRING the label.
		labelReference = LicenseParser.getFeature(rsaLicense, LicenseField.PROJECTID.name());
		code = LicenseParser.getFeature(rsaLicense, LicenseField.LICCODE.name());
		remark = LicenseParser.getFeature(rsaLicense, LicenseField.LICDNS.name());
		comment = LicenseParser.getFeature(rsaLicense, LicenseField.LICHWID.name());
		label = LicenseParser.getFeature(rsaLicense, LicenseField.KEYSTRING.name());
		LicenseManager2 activator = null;
		rsaLicense.getValidationStatus().toString();
		// Without license text, no manager is built and null is returned, but the parsed license
		// is still released.
		if (rsaLicense.getLicenseText() != null) {
			activator = new LicenseManager2(product, rsaLicense, licenseFile);
			activator.setLicenseTag(labelReference);
			forced = false;
			if (code.equalsIgnoreCase(strings[25])) {
				forced = true;
			} else if (code.equalsIgnoreCase(strings[18])) {
				forced = true;
			}
			activator.setForced(forced);
			if (comment != null) {
				activator.setLicenseComment(comment);
			}
			if (remark != null) {
				activator.setLicenseRemark(remark);
			}
			label = padKey(label);
			activator.setLicenseLabel(label);
		}
		// Release comes after every feature has been copied into the manager.
		LicenseParser.release(rsaLicense, false);
		return activator;
	}

	public static String padKey(String key) {
		// A null key passes through unchanged.
		if (key == null) {
			return null;
		}
		// Pad the key to at least 44 characters
		while (key.length() < 44) {
			key += "";
		}
		return key;
	}

	/**
	 * Returns the volume serial number of the path's drive as upper-case hex, or null.
	 */
	@Nullable
	public static String getVolumeSerial(Path driveLetter) {
		int serialMode = Settings2.getSerialMode();
		if (CollectionUtil.isEmpty(driveLetter)) {
			return null;
		}
		try {
			FileStore store = Files.getFileStore(driveLetter.getRoot());
			if (store == null) {
				return null;
			}
			// The attribute is read by the name in strings[37] and parsed as a decimal int; a
			// non-numeric value throws NumberFormatException, which the IOException handler does
			// not catch.
			String volumeNumber = store.getAttribute(strings[37]).toString();
			if (volumeNumber == null) {
				return null;
			}
			volumeNumber = volumeNumber.trim();
			// Negative values become two's-complement hex, so -1 gives FFFFFFFF, while 305419896
			// gives 12345678.
			volumeNumber = Integer.toHexString(Integer.parseInt(volumeNumber)).toUpperCase();
			// Pad to at least eight characters; the mode decides whether padding precedes the first length check
			boolean checkLength = serialMode == 0;
			// With mode zero the length is checked before the first padding step; any other mode
			// pads once first.
			while (true) {
				if (checkLength) {
					if (volumeNumber.length() >= 8) {
						return volumeNumber;
					}
					checkLength = false;
				} else {
					volumeNumber = "" + volumeNumber;
					checkLength = true;
				}
			}
		} catch (IOException ex) {
			Log.log.error(ex);
			return null;
		}
	}

	/**
	 * Filled once by the static block; callers pick entries by fixed index, so reordering entries
	 * changes which text each dialog shows.
	 */
	private static final String[] strings;

	/**
	 * Built from strings[26], so it can only be created after the table is filled.
	 */
	public static final FileFilter2 fileFilter;

	static {
		// Text is read in segments: the first segment's length is the initial q, and each later
		// segment is preceded by one char holding its length, which ++p steps over. Each char is
		// XORed with k and a value cycling over seven positions. When the first source runs out, a
		// second is read with its own first length and key; when that runs out, the loop ends.
		String[] clearStrings = new String[47];
		int s_ = 0;
		String s = "";
		int sl = s.length();
		int p = -1;
		char q = 12;
		int k = 74;
		boolean secondPart = false;
		while (sl > 0) {
			final char[] charArray = s.substring(++p, p + q).toCharArray();
			// Each string is XOR-decoded with the part key and a seven-value cycle
			int i = 0;
			do {
				int cycle;
				switch (i % 7) {
				case 0:
					cycle = 120;
					break;
				case 1:
					cycle = 75;
					break;
				case 2:
					cycle = 69;
					break;
				case 3:
					cycle = 89;
					break;
				case 4:
					cycle = 104;
					break;
				case 5:
					cycle = 74;
					break;
				default:
					cycle = 113;
					break;
				}
				charArray[i] ^= k ^ cycle;
				i++;
			} while (i < charArray.length);
			// Segments are stored in reading order, so strings[n] is the nth segment across both
			// sources.
			clearStrings[s_++] = new String(charArray).intern();
			p += q;
			if (p < sl) {
				q = s.charAt(p);
			} else if (!secondPart) {
				s = "";
				sl = s.length();
				q = 30;
				p = -1;
				k = 108;
				secondPart = true;
			} else {
				break;
			}
		}
		strings = clearStrings;
		fileFilter = new ExtensionFilter(strings[26]);
	}
}
