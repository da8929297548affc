/*
 * Finds, reads, validates and records a user's license for a product, showing Swing dialogs along
 * the way. checkLicense drives the flow: readLicense(Component, Preferences) picks the license
 * directory, looks for a cached license and builds the two key file paths, then
 * readLicense(Component) loads license text from those files, parses it through LicenseParser and
 * sets the license type. The two readers share instance state (currentStatus, licenseFilePath,
 * primaryFile, secondaryFile, validatedStatus), so the Preferences overload must run first.
 * writeLicenseFile persists a status header followed by license text, and autoActivateLicense
 * re-checks the status after activation and writes it back. Log and dialog texts, file endings and
 * markers come from a string table filled once when the class loads.
 */
package unnamed;

import com.license4j.License;
import com.license4j.LicenseText;
import com.license4j.LicenseValidator;
import com.license4j.ValidationStatus;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.apache.commons.io.FileUtils;

import activation.ActivationServer;

/**
 * <p>
 * Manages the license check
 * </p>
 * 
 * <p>
 * The class <code>LicenseManager2</code> is the single point to check a
 * user-license
 * 
 * 
 */

public class LicenseManager2 {
    /**
     * Public licensing constants, each assigned from a fixed slot of the decoded string table when
     * the class loads.
     */
    public static final String licensingIssuerID;
    public static final String licensingProductID;
    public static final String licensingPublicKey;
    public static final String licensingEdition;
    /**
     * licenseFileSuffix is appended to the preferences base path in findCachedLicense;
     * buildDateString is parsed in readLicense to compare against a license's generation time.
     */
    private static String licenseFileSuffix;
    private static String buildDateString;
    private static Icon dialogIcon;
    /**
     * Read only by fixed index, so the order of entries produced by the static initializer must
     * stay stable for every lookup in this class.
     */
    private static final String[] strings;

    static {
        // Decodes the string table from its two encoded sources
        String[] decoded = new String[64];
        // count is the next free slot; indexes up to 63 are read below and the array has 64 slots,
        // so the sources together must produce no more than 64 chunks.
        int count = 0;
        String source = "";
        int sourceLength = source.length();
        // Only the first chunk's length is fixed here; every later chunk length is read from the
        // source character just before that chunk.
        int chunkLength = 24;
        // Per-source key, combined with a per-position mask before each XOR.
        int key = 116;
        // Starts at -1 because the loop increments pos before taking each chunk, which also steps
        // over the length character stored between chunks.
        int pos = -1;
        // Set once the loop has moved to the second source, so reaching that source's end stops
        // decoding instead of switching again.
        boolean secondSource = false;
        while (sourceLength > 0) {
            pos++;
            char[] chars = source.substring(pos, pos + chunkLength)
                    .toCharArray();
            int index = 0;
            do {
                int mask;
                // The mask repeats every 7 positions of the chunk: position 8 uses the same mask
                // as position 1 because 8 % 7 = 1.
                switch (index % 7) {
                case 0:
                    mask = 91;
                    break;
                case 1:
                    mask = 67;
                    break;
                case 2:
                    mask = 124;
                    break;
                case 3:
                    mask = 86;
                    break;
                case 4:
                    mask = 56;
                    break;
                case 5:
                    mask = 47;
                    break;
                default:
                    mask = 41;
                    break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // If characters remain, the one at pos is the next chunk's length; continue then
            // reaches pos++, which skips past it to the chunk itself.
            if (pos < sourceLength) {
                chunkLength = source.charAt(pos);
                continue;
            }
            if (secondSource) {
                break;
            }
            // The second source restarts with its own first chunk length and key, and pos goes
            // back to -1 for the same pre-increment.
            secondSource = true;
            source = "";
            sourceLength = source.length();
            chunkLength = 32;
            key = 1;
            pos = -1;
        }
        strings = decoded;
        licensingPublicKey = strings[43];
        licensingProductID = strings[8];
        licensingEdition = strings[22];
        licensingIssuerID = strings[41];
        licenseFileSuffix = strings[1];
        buildDateString = strings[42];
        // Icon shown by the license-mismatch dialogs in readLicense; directory and name come from
        // the table, with 24 as the size argument.
        dialogIcon = IconLoader2.loadIconFromDirAndName(strings[10], strings[52], 24);
    }

    /**
     * Owner used by writeLicenseFile's error dialog; checkLicense and readLicense(Component,
     * Preferences) set it.
     */
    private Component parentComponent = null;
    /**
     * Passed to LicenseParser.applyLicense in readLicense and autoActivateLicense.
     */
    public boolean autoActivate = true;

    /**
     * 
     * Sets the current user's <code>License</code>
     * 
     * @param license
     *            user's current <code>License</code>
     */

    public void setLicense(License license2) {
        license = license2;
    }

    /** Returns the user's <code>License</code> */

    public License getLicense() {
        return license;
    }

    private License license;

    /**
     * Sets the user's current <code>.lic</code> file
     * 
     * @param File
     */

    public void setLicenseFile(File file) {
        licenseFile = file;
    }

    /**
     * Returns user's licensefile.
     * <p>
     * Note: <code>licenseFile</code> may be outdated and point to a license
     * file that is corrupted. To detect if this is the case check the status
     * {@link getLicenseType}.
     * 
     * @return Lizensedatei
     */

    public File getLicenseFile() {
        return licenseFile;
    }

    private File licenseFile = null;

    public Product getProduct() {
        return product;
    }

    private Product product;

    /**
     * checkLicense reports failure while this is null or UNDEFINED.
     */
    LicenseStatus licenseType = LicenseStatus.UNDEFINED;

    public LicenseStatus getLicenseType() {
        return licenseType;
    }

    /**
     * Defines license type
     * 
     * @param licenseType
     */

    public void setLicenseType(LicenseStatus licenseType2) {
        // The field is set before Connectivity is notified, so type changes should go through this
        // setter to keep both in step.
        licenseType = licenseType2;
        Connectivity.updateLicenseType(licenseType);
    }

    /**
     * Set by readLicense(Component, Preferences): true unless the license directory is missing and
     * cannot be created.
     */
    private boolean ready = false;

    public boolean isReady() {
        return ready;
    }

    /**
     * Two key files in the license directory, named from the key file name, the cache suffix when
     * a cached license exists, and two different table endings.
     */
    private File primaryFile = null;
    private File secondaryFile = null;
    /**
     * Set by findCachedLicense to the cached license path, whether or not that file exists.
     */
    private String licenseFilePath = null;
    private String userFullName = "";
    private String sourcePath = "";
    /**
     * fileStatus comes from a file header, currentStatus is known only when a cached license was
     * found, and validatedStatus is the status finally applied as the license type.
     */
    private LicenseStatus fileStatus = null;
    private LicenseStatus currentStatus = null;
    private LicenseStatus validatedStatus = null;
    /**
     * dateKnown becomes true once a license generation time was compared with the build date;
     * generatedAfterBuild holds that comparison.
     */
    private boolean dateKnown = false;
    private boolean generatedAfterBuild = false;

    public File getPrimaryFile() {
        return primaryFile;
    }

    public File getSecondaryFile() {
        return secondaryFile;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public LicenseStatus getCurrentStatus() {
        return currentStatus;
    }

    public LicenseStatus getValidatedStatus() {
        return validatedStatus;
    }

    public void setValidatedStatus(LicenseStatus validatedStatus2) {
        validatedStatus = validatedStatus2;
    }

    public boolean isDateKnown() {
        return dateKnown;
    }

    public String getLicenseContent() {
        return licenseContent;
    }

    /**
     * Text of primaryFile with any status header removed by cleanContent.
     */
    private String licenseContent;
    private boolean forced = false;

    /**
     * Stores the given license and file without reading or validating anything, so statuses remain
     * at their defaults.
     */
    public LicenseManager2(Product product2, License license2,
            File lizensedatei) {
        product = product2;
        license = license2;
        licenseFile = lizensedatei;
    }

    public LicenseManager2(Product product2) {
        product = product2;
    }

    /**
     * Returns true only when a license type other than UNDEFINED is set and the preferences record
     * the license as accepted; the redo argument only decides whether the license dialog is shown.
     */
    public boolean checkLicense(Preferences preferences, boolean redo) {
        // A new frame owns every dialog of this run and is also stored for writeLicenseFile's
        // error dialog.
        JFrame parent = new JFrame();
        
        parentComponent = parent;
        // Must come first: it resets currentStatus, may mark a cached license and builds the key
        // file paths that the next call reads; its ready result is ignored.
        readLicense(parent, preferences);
        // Replaces the stored license with what was read, which may be null.
        license = readLicense(parent);

        if (license != null) {
            // For logging only, a null license string is replaced by a table text, otherwise it is
            // cut to end one character after the first match of the search text.
            String licenseString = license.getLicenseString();
            if (licenseString == null) {
                licenseString = strings[19];
            } else if (licenseString.indexOf("") > -1) {
                licenseString = licenseString.substring(0, licenseString
                        .indexOf("") + 1);
            }
            Log.log.info(strings[40] + licenseString);

            // A failed environment check returns false at once, without any dialog, the license
            // dialog or the acceptance check.
            if (!Settings2.checkEnvironment(preferences.getEnvironment())) {
                return false;
            }

            if (license.getValidationStatus() == ValidationStatus.LICENSE_VALID) {

                // Even a valid license forces the license dialog when activation is still required
                // or zero activation days remain.
                if (license.isActivationRequired()
                        || (0 == license.getLicenseActivationDaysRemaining(null))) {
                    redo = true;
                    Log.log.info(strings[51]);
                    JOptionPane.showMessageDialog(parent, Translator
                            .translate(strings[18]), Translator
                            .translate(strings[28]),
                            JOptionPane.WARNING_MESSAGE);
                }

            } else if (license.getValidationStatus() == null) {
                // No validation status at all is shown as an error and also forces the license
                // dialog.
                Log.log.info(strings[50]);
                JOptionPane
                        .showMessageDialog(
                                parent,
                                Translator
                                        .translate(strings[61]),
                                Translator
                                        .translate(strings[4]),
                                JOptionPane.ERROR_MESSAGE);
                redo = true;
            } else {
                ValidationStatus validationStatus = license.getValidationStatus();
                String message;
                String title;
                // Both expiry statuses get a message containing the expiry date, formatted with a
                // pattern from the table.
                if (validationStatus == ValidationStatus.LICENSE_EXPIRED
                        || validationStatus == ValidationStatus.LICENSE_MAINTENANCE_EXPIRED) {
                    SimpleDateFormat sdf = new SimpleDateFormat(strings[57]);
                    final String dateStr = sdf.format(license.getLicenseText()
                            .getLicenseExpireDate());
                    message = Translator
                            .translate(strings[12])
                            + " "
                            + dateStr + strings[2];
                    title = Translator
                            .translate(strings[21]);
                    Log.log.info(strings[45] + dateStr);
                } else {
                    // Any other status is named in the message by its string form.
                    message = Translator
                            .translate(strings[26])
                            + license.getValidationStatus()
                            + "";
                    title = Translator
                            .translate(strings[55]);
                    Log.log.info(message);
                }
                Log.log.info(strings[33]);
                JOptionPane.showMessageDialog(parent,
                        message + Translator.translate(strings[14]), title,
                        JOptionPane.WARNING_MESSAGE);
                redo = true;
            }
        } else if (preferences.hasMissingFields()) {
            redo = true;
        }

        if (redo) {
            // The type and acceptance checks below run after the dialog returns.
            LicenseDialog2.show(parent, preferences);
        }

        boolean result = true;
        final boolean acceptLicense = preferences.getLicenseSettings().isLicenseAccepted();
        if (getLicenseType() == null
                || getLicenseType() == LicenseStatus.UNDEFINED
                || !acceptLicense) {
            result = false;
            Log.log.info(strings[47]);
        }

        return result;

    } // checkLicense()

    public boolean readLicense(Component parent, Preferences preferences) {
        parentComponent = parent;

        // Reset so that only findCachedLicense can mark a cached license as known for this read.
        currentStatus = LicenseStatus.UNDEFINED;
        Path fileGeneratorPath = Files2.generatorPath;
        String fileSuffix = "";
        String keyfile;
        Path path;
        // MYSURVEYADMIN uses the product's own key file name and skips the cache lookup; every
        // other product uses the preferences' key file name and adds the cache suffix when a
        // cached file exists.
        switch (getProduct()) {
        case MYSURVEYADMIN:
            keyfile = Product.MYSURVEYADMIN.getKeyFileName();
            path = preferences.getLicenseDirectory();
            break;
        default:
            keyfile = preferences.getKeyFileName();
            path = preferences.getLicenseDirectory();
            boolean found = findCachedLicense(preferences);
            if (found) {
                fileSuffix = strings[16];
            }
        }
        File file = path.toFile();

        ready = true;
        // Paths are still built below when the directory cannot be created; only ready and the
        // returned value report the failure.
        if (!file.exists() && !file.mkdirs()) {
            JOptionPane
                    .showMessageDialog(
                            parent,
                            Translator
                                    .translate(strings[49])
                                    + path,
                            Translator
                                    .translate(strings[53]),
                            JOptionPane.ERROR_MESSAGE);
            ready = false;
        }

        // With no cached file the suffix is empty, so each name is just the key file name plus its
        // table ending.
        primaryFile = path.resolve(keyfile + fileSuffix + strings[63]).toFile();
        secondaryFile = path.resolve(
                keyfile + fileSuffix + strings[59]).toFile();

        return isReady();
    }

    public boolean findCachedLicense(Preferences preferences) {

        // Plain string concatenation, so the base path and suffix must already join into a valid
        // path.
        licenseFilePath = preferences.getBasePath()
                + licenseFileSuffix;
        File licenseFile = new File(licenseFilePath);
        if (licenseFile.exists()) {
            // Only sets a known status when the file exists; an absent file leaves currentStatus
            // unchanged.
            currentStatus = LicenseStatus.EDFSTANDARD;
            return true;
        }
        return false;

    }
    /**
     * Needs secondaryFile set by readLicense(Component, Preferences), as both branches below touch
     * it. Tries the cached license, then the secondary file, and returns early when either exists;
     * only if neither exists or reading fails does it fall back to parsing primaryFile.
     */
    public License readLicense(Component parent) {
        try {

            boolean exists = false;
            boolean cached = false;
            String licenseString = "";

            sourcePath = "";

            // Cached branch: the cache file supplies the license text and its status starts as the
            // cache status.
            if (LicenseStatus.isKnown(currentStatus)) {
                cached = true;
                exists = true;
                sourcePath = licenseFilePath;
                licenseString = FileUtils.readFileToString(new File(
                        licenseFilePath));
                validatedStatus = currentStatus;
                // An existing secondary file overrides the cache: a header sets the status,
                // falling back to EDFSTANDARD when unknown, and the cached text is kept; without a
                // header its whole content becomes the license text with EDFSTANDARD.
                if (secondaryFile.exists()) {
                    String content = FileUtils.readFileToString(secondaryFile);
                    fileStatus = LicenseStatus.EDFSTANDARD;
                    if (content.startsWith(strings[58])) {
                        fileStatus = LicenseStatus.fromContent(content);
                        if (!LicenseStatus.isKnown(fileStatus)) {
                            fileStatus = LicenseStatus.EDFSTANDARD;
                        }
                    } else {
                        licenseString = content;
                    }
                    validatedStatus = fileStatus;
                    Log.log
                            .info(strings[34] + validatedStatus.getLabel()
                                    + strings[5]
                                    + sourcePath);
                }
            } else {
                exists = false;
                fileStatus = LicenseStatus.UNDEFINED;
                // Not cached: the status stays UNDEFINED unless the secondary file supplies one.
                sourcePath = secondaryFile.getAbsolutePath();
            }
            if (!exists) {
                if (secondaryFile.exists()) {
                    exists = true;
                    String content = FileUtils.readFileToString(secondaryFile);

                    // A header yields the status, and the license text starts four characters
                    // after the last match; for a last match at 10 the text starts at 14, and
                    // content of length 14 or less gives empty text.
                    if (content.startsWith(strings[31])) {
                        fileStatus = LicenseStatus.fromContent(content);

                        int index = content
                                .lastIndexOf(strings[31]);
                        if (content.length() > index + 4) {
                            licenseString = content.substring(index + 4);
                        } else
                            licenseString = "";
                    } else {
                        licenseString = content;
                    }
                    validatedStatus = fileStatus;
                    Log.log
                            .info(strings[0] + validatedStatus.getLabel()
                                    + strings[36]
                                    + sourcePath);
                }
            }
            if (exists) {

                // A name is taken only when the text splits into more than four space-separated
                // words and word 1 equals a table entry; for the words A B C D E with B matching,
                // the name is C D.
                if (licenseString.startsWith("")) {
                    final String[] words = licenseString.split(" ");
                    if (words.length > 4) {
                        if (words[1].equals(strings[54])) {
                            userFullName = words[2] + " " + words[3];
                        }
                    }
                }

                // Empty license text leads to a null license rather than a parse.
                if (licenseString.equals("")) {
                    license = null;
                } else {
                    license = new LicenseParser(licenseString, product)
                            .parse(false);
                    // Only a license read from the secondary file has its parsed status compared
                    // with the file's status; a cached read keeps the file status.
                    if (!cached) {
                        LicenseStatus valstat = LicenseParser
                                .getStatus(license);
                        if (valstat != validatedStatus) {
                            if (valstat != null) {
                                Log.log.error(strings[3]
                                        + validatedStatus.getLabel()
                                        + strings[37]
                                        + valstat.getLabel()
                                        + "");
                            } else {
                                Log.log
                                        .error(strings[32]);
                            }
                            if (license != null
                                    && license.getLicenseText() != null) {
                                java.lang.Long lgc = license.getLicenseText()
                                        .getLicenseGenerationDateTime();
                                if (lgc != null) {
                                    Date generation = new Date(lgc.longValue());

                                    Log.log.error(strings[56] + generation);
                                    // If the build date cannot be parsed, the current time is used
                                    // instead, so a generation time in the past then counts as not
                                    // after the build.
                                    Date build = new Date();
                                    try {
                                        build = DateTimeUtil.createAltFormat().parse(
                                                buildDateString);
                                    } catch (ParseException ee) {
                                        Log.log.error(strings[25] + buildDateString);
                                    }
                                    dateKnown = true;
                                    if (generation.compareTo(build) > 0) {
                                        generatedAfterBuild = true;
                                    } else {
                                        generatedAfterBuild = false;
                                    }
                                }
                                // A license generated after the build wins: its parsed status
                                // replaces the file status and is written back to the secondary
                                // file with a new header; otherwise an information dialog is shown
                                // and the file status is kept.
                                if (generatedAfterBuild) {
                                    String title = Translator.translate(strings[30]);
                                    JOptionPane.showMessageDialog(parent,
                                            MessageFormat.format(Translator.translate(strings[20]),
                                                    validatedStatus, valstat),
                                            title, JOptionPane.WARNING_MESSAGE, dialogIcon);
                                    Log.log.error(MessageFormat.format(strings[13],
                                            validatedStatus, valstat));
                                    validatedStatus = valstat;
                                    writeLicenseFile(secondaryFile, validatedStatus.getLabel(),
                                            license.getLicenseString());
                                } else {
                                    String title = Translator.translate(strings[44]);
                                    JOptionPane.showMessageDialog(parent,
                                            Translator.translate(strings[62]), title,
                                            JOptionPane.INFORMATION_MESSAGE, dialogIcon);
                                }
                            } else {
                                Log.log.error(strings[7] + licenseString);
                            }
                        }
                    }
                    // Filled whenever license text was non-empty, independent of how that text
                    // parsed.
                    if (primaryFile.exists()) {
                        licenseContent = cleanContent(FileUtils
                                .readFileToString(primaryFile));
                    }
                }
                if (license == null) {
                    setLicense(null);
                    // For a cached read the statuses drop to UNDEFINED; for a non-cached read
                    // currentStatus is already UNDEFINED, so the type is set from the file status
                    // even with no license.
                    if (currentStatus != LicenseStatus.UNDEFINED) {
                        currentStatus = LicenseStatus.UNDEFINED;
                        validatedStatus = LicenseStatus.UNDEFINED;
                    }
                    setLicenseType(validatedStatus);
                } else {
                    setLicenseType(validatedStatus);
                    // The license is applied before it is stored on this object.
                    LicenseParser.applyLicense(license, autoActivate);
                    setLicense(license);
                }
                return license;
            }

        } catch (IOException ioException) {
            // A read failure is only logged and falls through to the primaryFile fallback.
            Log.log.warn(ioException);

        }
        try {
            // Fallback: the primary file's header gives the status and its cleaned text is parsed
            // with option 3 and the default options.
            if (primaryFile.exists()) {
                String content = FileUtils.readFileToString(primaryFile);
                fileStatus = LicenseStatus.fromContent(content);
                validatedStatus = fileStatus;
                licenseContent = cleanContent(content);
                Log.log.info(strings[39]
                        + validatedStatus.getLabel()
                        + strings[36]
                        + primaryFile);
                license = new LicenseParser(licenseContent,
                        3,
                        LicenseParser.defaultOptions, getProduct()).parse();
                setLicenseType(validatedStatus);
            }
            // When primaryFile is absent this returns whatever license was stored before the call.
            return license;
        } catch (IOException ee) {
            Log.log.error(ee);
        }
        return null;
    }

    /**
     * Sets all three statuses and the type at once and marks this object initialized, after which
     * writeLicenseFile skips writing.
     */
    public void setLicenseAndStatus(License pLicense, LicenseStatus pStatus) {
        license = pLicense;
        currentStatus = pStatus;
        validatedStatus = pStatus;
        fileStatus = pStatus;
        setLicenseType(pStatus);
        initialized = true;
    }

    private boolean initialized = false;

    public boolean writeLicenseFile(File licenseFile2, String licenseStatus,
            String licenseString) {

        // Once initialized, nothing is written and success is still reported.
        if (initialized == true) {
            return true;
        }
        try (
        FileWriter fw = new FileWriter(licenseFile2, false)) {
            // erneuerte Datei beschreiben
            PrintWriter licenseWriter = new PrintWriter(fw);
            // The header line comes first and the license text follows without a trailing newline;
            // readers find the text after the header's last marker.
            licenseWriter.println(wrapWithMarkers(licenseStatus));
            licenseWriter.print(licenseString);
            licenseWriter.close();
            Log.log.info(strings[27]
                    + licenseStatus
                    + strings[48]
                    + licenseFile2.getAbsolutePath());

        } catch (IOException e) {
            Log.log
                    .error(strings[9]
                            + licenseStatus
                            + strings[38]
                            + licenseFile2.getAbsolutePath());
            Log.log.error(e);
            // parentComponent is null until checkLicense or readLicense(Component, Preferences)
            // has run, in which case JOptionPane uses its default frame.
            JOptionPane
                    .showMessageDialog(
                            parentComponent,
                            Translator
                                    .translate(strings[46])
                                            + "\n" + licenseFile2.getAbsolutePath(),
                            Translator
                                    .translate(strings[11]),
                            JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Builds the header line that writeLicenseFile writes and that readers detect with startsWith.
     */
    public static String wrapWithMarkers(String licenseString) {
        return strings[24]
                + licenseString
                + strings[15];
    }

    /**
     * Returns the text from just past the prefix length up to the first end marker after it; the
     * string is not checked for the prefix, and a missing end marker makes substring throw.
     */
    public static String extractContent(String contentString) {
        final String prefix = strings[23];
        int pos = prefix.length();
        return contentString.substring(pos, contentString
                .indexOf(strings[29], pos));
    }

    /**
     * Same header rule as readLicense's secondary file branch: null gives empty text, headed
     * content keeps what follows four characters past the last marker, or empty text when nothing
     * follows, and other content is returned unchanged.
     */
    public String cleanContent(String contentString) {
        String result = "";
        if (contentString == null) {
            return result;
        }
        if (contentString.startsWith(strings[31])) {
            int pos = contentString
                    .lastIndexOf(strings[31]);
            if (contentString.length() > pos + 4) {
                result = contentString.substring(pos + 4);
            } else {
                return result;
            }
        } else {
            result = contentString;
        }
        return result;
    }

    public boolean isForced() {
        return forced;
    }

    public void setForced(boolean forced) {
        this.forced = forced;
    }

    /**
     * These remarks, labels, tags and notes are only stored and returned here; no method of this
     * class reads them.
     */
    public String getLicenseComment() {
        return licenseComment;
    }

    public void setLicenseComment(String licenseComment) {
        this.licenseComment = licenseComment;
    }

    public String getLicenseRemark() {
        return licenseRemark;
    }

    public void setLicenseRemark(String licenseRemark) {
        this.licenseRemark = licenseRemark;
    }

    public String getLicenseLabel() {
        return licenseLabel;
    }

    public void setLicenseLabel(String licenseLabel) {
        this.licenseLabel = licenseLabel;
    }

    public String getLicenseTag() {
        return licenseTag;
    }

    public void setLicenseTag(String licenseTag) {
        this.licenseTag = licenseTag;
    }

    public String getActivationNote() {
        return activationNote;
    }

    public void setActivationNote(String activationNote) {
        this.activationNote = activationNote;
    }

    private String activationNote = null;
    private String licenseTag = null;
    private String licenseComment = null;
    private String licenseRemark = null;
    private String licenseLabel = null;

    /**
     * Get user information. The following fields are available in the user's
     * <code>License</code> object:
     * 
     * @param field
     *            {@link UserInfoField.USER_NAME} the user's full name
     *            </p>
     * @param field
     *            {@link UserInfoField#USER_MAIL} the user's mail address
     *            </p>
     * @param field
     *            {@link UserInfoField#USER_COMPANY} the user's company
     * 
     * 
     * @return Name activated per license
     */

    public String getUserInfo(UserInfoField field) {
        // Every missing piece gives an empty string rather than null: no license, no license text,
        // a null field value or an unhandled field.
        if (this.license == null)
            return "";
        LicenseText licenseText = this.license.getLicenseText();
        if (licenseText == null)
            return "";

        switch (field) {
        case USER_NAME:
            return licenseText.getUserFullName() != null ? licenseText
                    .getUserFullName() : "";
        case USER_MAIL:
            return licenseText.getUserEMail() != null ? licenseText
                    .getUserEMail() : "";
        case USER_COMPANY:
            return licenseText.getUserCompany() != null ? licenseText
                    .getUserCompany() : "";
        default:
            return "";
        }
    }

    /**
     * Parses the given license text after trimming it
     * 
     * @return parsed license
     */

    public License parseLicense(String licenseText) {
        // Clears the date flag and status before parsing, but the result is neither stored nor
        // applied as the license type; the caller must do that. Null text throws on trim.
        this.dateKnown = false;
        this.validatedStatus = LicenseStatus.UNDEFINED;
        String trimmedLicenseText = licenseText.trim();
        LicenseParser parser = new LicenseParser(trimmedLicenseText,
                3, LicenseParser.defaultOptions,
                getProduct());
        return parser.parse();
    }

    public void autoActivateLicense() {
        License currentLicense = getLicense();
        if (currentLicense != null) {

            License ac = ActivationServer.autoActivate(currentLicense);
            // The activated license is used only when activation completed or is not required;
            // otherwise nothing changes.
            if (ac.isActivationCompleted() || !ac.isActivationRequired()) {
                setLicense(ac);
                LicenseStatus valstat = LicenseParser
                        .getStatus(ac);
                // A status differing from the validated one is logged and replaces it, so the type
                // set next follows the activated license.
                if (valstat != getValidatedStatus()) {
                    Log.log.error(strings[35]
                            + getValidatedStatus().getLabel()
                            + strings[60]
                            + valstat.getLabel()
                            + "");
                    Log.log.error(
                            strings[17] + valstat.getLabel());
                    setValidatedStatus(valstat);
                }
                setLicenseType(getValidatedStatus());
                // A table text is stored by default; the real license string is stored only when
                // activation completed, and by then license already refers to the activated
                // license through setLicense.
                String lic = strings[6];
                if (ac.isActivationCompleted()) {
                    lic = license.getLicenseString();
                }
                // Skipped without writing if setLicenseAndStatus has run, since writeLicenseFile
                // then returns early.
                writeLicenseFile(getSecondaryFile(), getValidatedStatus().getLabel(),
                        lic);
                LicenseParser.applyLicense(license, autoActivate);
            }
        }

    }
}
