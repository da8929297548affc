/*
 * Builds a support report from workspace details, build info, the preferences description and the
 * license status, then opens it as a URL through the desktop browser. All fixed text comes from a
 * static string table that the static initializer fills once using decode. sendReport reads the
 * table by index, and openUrl formats an entry into the URL with the subject and body URL-encoded.
 * isValid separately checks an Artifact, and getStatus exposes the shared static status.
 */
package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;

public class BugReporter {
	
    /**
     * Assigned only after the table is decoded, from entry 16.
     */
    public static final String appLabel;
    /**
     * Supplies the describe() text in the report body; if null, sendReport hits a
     * NullPointerException, which its catch turns into a logged false.
     */
    private Preferences context = null;
    /**
     * Indexes 0 to 24 are all filled from two blocks during class initialization.
     */
    private static final String[] stringTable = new String[25];
    private static String pendingNote = "";
    private static String pendingTag = "";
    /**
     * Starts as UNDEFINED and is reset to it at the end of the static initializer; nothing here
     * changes it, and its label goes into the report body.
     */
    private static LicenseStatus status = LicenseStatus.UNDEFINED;
    
    static {
        // The table is stored in two encoded blocks; each chunk is preceded by its length.
        String encoded = "";
        int length = encoded.length();
        int chunkSize = 2;
        int offset = -1;
        int key = 98;
        int index = 0;
        boolean secondBlock = false;
        // Each pass decodes one chunk, then reads the character after it as the next chunk's
        // length; with chunkSize 2, the chunk is chars 0-1, char 2 holds the next length, and the
        // ++offset at the top of the loop skips it so the next chunk starts at 3.
        while (length > 0) {
            offset++;
            String chunk = encoded.substring(offset, offset + chunkSize);
            stringTable[index++] = decode(chunk, key);
            if ((offset += chunkSize) < length) {
                chunkSize = encoded.charAt(offset);
                continue;
            }
            // When the first block runs out, the loop switches to the second block with chunk size
            // 28 and key 124; index keeps counting, so second-block entries follow the first.
            if (secondBlock) {
                break;
            }
            secondBlock = true;
            encoded = "";
            length = encoded.length();
            chunkSize = 28;
            offset = -1;
            key = 124;
        }
        // Must come after the loop, because it reads a decoded entry.
        appLabel = stringTable[16];
        pendingNote = "";
        pendingTag = "";
        status = LicenseStatus.UNDEFINED;
    }
    
    /**
     * XORs each char with the key combined with one of seven constants picked by i % 7, so the
     * pattern repeats every seven chars; for example, i = 8 gives 8 % 7 = 1 and uses key ^ 94.
     */
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        // XOR each character with the block key and a position-dependent value
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (chars[i] ^ (key ^ (i % 7 == 0
                    ? 36
                    : i % 7 == 1
                    ? 94
                    : i % 7 == 2
                    ? 77
                    : i % 7 == 3
                    ? 102
                    : i % 7 == 4
                    ? 114
                    : i % 7 == 5
                    ? 124
                    : 34)));
        }
        return new String(chars).intern();
    }
    
    public static LicenseStatus getStatus() {
        return status;
    }
    
    public BugReporter(Preferences context) {
        this.context = context;
        helper = new PropertyMap();
    }
    
    /**
     * Returns false for null, true if the artifact is available or can be located with the false
     * flag, and false otherwise; runtime exceptions propagate unchanged.
     */
    public static boolean isValid(Artifact u) {
        try {
            if (u == null) {
                return false;
            }
            if (u.isAvailable()) {
                return true;
            }
            if (ArtifactUtils.locate(u, false) != null) {
                return true;
            }
            return false;
        }
        catch (RuntimeException ex) {
            throw ex;
        }
    }
    
    /**
     * Returns true once openUrl returns without throwing, even if openUrl reports false; any
     * exception while building or opening is logged and yields false.
     */
    private boolean sendReport() {
        WorkspaceFile workspace = App.getInstance().getService(WorkspaceFile.class);
        String mailto = workspace.getSupportAddress();
        String subject = BugReporter.stringTable[22];
        try {
            String body = "";
            body = body + BugReporter.stringTable[24] + workspace.getTitle() + BugReporter.stringTable[0];
            body = body + "\n";
            body = body + BugReporter.stringTable[1] + BuildInfo.getVersion() +
                          BugReporter.stringTable[17] + BuildInfo.getBuildDate();
            body = body + "\n";
            body = body + "\n";
            body = body + BugReporter.stringTable[20];
            body = body + BugReporter.stringTable[15] + workspace.getFilePath() + "\n";
            body = body + BugReporter.stringTable[18] + workspace.getFileSize(true) + "\n";
            body = body + BugReporter.stringTable[10] + workspace.getFormat() + "\n";
            body = body + BugReporter.stringTable[6] + workspace.getEncoding() + "\n";
            body = body + BugReporter.stringTable[21] + workspace.getCreated() + "\n";
            body = body + BugReporter.stringTable[12] + workspace.getLastModified() + "\n";
            body = body + BugReporter.stringTable[8] + workspace.getTitle() +
                          BugReporter.stringTable[19] + workspace.getRevision() + "\n";
            body = body + BugReporter.stringTable[3] + workspace.getItemCount() +
                          BugReporter.stringTable[5] + workspace.getErrorCount() + "\n";
            body = body + BugReporter.stringTable[9] + this.context.describe() + "\n";
            body = body + BugReporter.stringTable[13] + BugReporter.status.getLabel() + "\n";
            body = body + BugReporter.stringTable[7];
            body = body + "\n";
            body = body + BugReporter.stringTable[2];
            body = body + "\n";
            openUrl(mailto, subject, body);
            return true;
        }
        catch (Exception ex) {
            Log.log.error(BugReporter.stringTable[4] + ex.getMessage());
            return false;
        }
    }
    
    /**
     * Entry 23 is the format pattern: the address is inserted raw and the subject and body
     * encoded. Returns false without throwing when there is no desktop or browsing is unsupported,
     * and throws URISyntaxException if the formatted text is not a valid URI.
     */
    public static boolean openUrl(String mailto, String subject, String body) throws IOException, URISyntaxException {
        mailto = String.format(stringTable[23], mailto, urlEncode(subject), urlEncode(body));
        Desktop d = null;
        if (Desktop.isDesktopSupported()) {
            d = Desktop.getDesktop();
        }
        if (d != null && d.isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(new URI(mailto));
            return true;
        }
        return false;
    }
    
    /**
     * The charset name comes from entry 14; an UnsupportedEncodingException is rethrown unchecked,
     * which sendReport's catch absorbs.
     */
    private static final String urlEncode(String in) {
        try {
            return URLEncoder.encode(in, stringTable[14]).replace("", stringTable[11]);
        }
        catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
    
    public PropertyMap helper = null;
}
