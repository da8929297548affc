/*
 * Builds a modal utility dialog that offers two paths: a button that copies licence text to the
 * clipboard and opens the licence URL, and a button that opens a prefilled report request in the
 * browser. The constructor calls initLayout, which adds the heading and then initContent;
 * initContent runs initOptions and initActions, and initButtons adds the cancel row last. The two
 * radio buttons share radioGroup, so only one of them can be selected at a time. Every visible
 * text and layout constraint comes from the static strings table, which the static initializer
 * fills before any instance or static method can run.
 */
package unnamed;

import static unnamed.Translator.translate;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog that offers to open a licence link in the browser or to submit a report via a prefilled browser request.
 */
@SuppressWarnings("all")
public class FeedbackDialog extends JDialog {

    /**
     * Holds every option row; the content methods add to it in call order, and the MigLayout
     * constraint string passed with each component decides where it goes.
     */
    protected final JPanel optionsPanel = new JPanel();
    /**
     * Appended near the end of each report body; buildReportBody reads it when the submit button
     * is clicked, not when the dialog is built.
     */
    public String extraInfo = "";
    protected final ButtonGroup radioGroup = new ButtonGroup();

    /**
     * Lets the button lambdas dispose or hide this dialog.
     */
    private JDialog dialog;
    private static final long serialVersionUID = 1L;
    private static final String[] strings;

    /**
     * Inserts the base URL, the encoded subject and the encoded body into a format template, then
     * opens the resulting URI in the desktop browser.
     */
    public static void browseWithParams(String baseUrl, String subject, String body) throws IOException, URISyntaxException {
        String params = String.format(strings[53], baseUrl, urlEncode(subject), urlEncode(body));
        Desktop.getDesktop().browse(new URI(params));
    }

    /**
     * Wraps the checked encoding exception in a RuntimeException, so callers only see unchecked
     * failures.
     */
    private static final String urlEncode(String string) {
        try {
            return URLEncoder.encode(string, strings[40]).replace("", strings[9]);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Create the dialog.
     */
    public FeedbackDialog(JDialog owner, boolean inApp, String description, String extraInfo, Licence licence) {
        super(owner);
        setResizable(false);
        setType(Type.UTILITY);
        setTitle(translate(strings[23]));
        dialog = this;
        setModalityType(ModalityType.APPLICATION_MODAL);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

        // Stored before the layout is built; the submit lambda reads this field later.
        this.extraInfo = extraInfo;
        initLayout(inApp, description, licence);

        // pack() sizes the dialog to its contents and replaces the bounds set in initLayout, so
        // centring on the owner has to happen after it.
        pack();
        this.setLocationRelativeTo(owner);
    }

    protected void initLayout(boolean inApp, String description, Licence licence) {
        setBounds(100, 100, 672, 425);
        getContentPane().setLayout(new BorderLayout());

        optionsPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        getContentPane().add(optionsPanel, strings[28]);
        optionsPanel.setLayout(new MigLayout("", strings[2], strings[31]));

        String label = "";
        // The subtitle has an in-app text and a different text for other callers.
        label = translate(strings[43]);
        if (!inApp)
            label = translate(strings[51]);
        JLabel lblSubTitle = new JLabel(label);
        optionsPanel.add(lblSubTitle, strings[8]);

        initContent(inApp, description, licence);
        initButtons();
    }

    protected void initButtons() {
        JPanel buttonPanel = new JPanel();
        getContentPane().add(buttonPanel, strings[57]);
        JButton cancelButton = new JButton(translate(strings[17]));
        cancelButton.setActionCommand(strings[0]);
        // Closing through this button disposes the dialog, which is the same result as the
        // window's close operation.
        cancelButton.addActionListener(event -> dialog.dispose());
        buttonPanel.setLayout(new MigLayout("", strings[24], strings[41]));
        cancelButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[30], strings[46], 16));
        buttonPanel.add(cancelButton, strings[52]);
        // Pressing Enter anywhere in the dialog triggers cancel.
        getRootPane().setDefaultButton(cancelButton);
    }

    private void initContent(boolean inApp, String description, Licence licence) {
        JLabel lblLinkTitle = new JLabel(translate(strings[44]));
        optionsPanel.add(lblLinkTitle, strings[18]);

        initOptions(inApp, licence);

        initActions(inApp, description, licence);
    }

    protected void initOptions(boolean inApp, Licence licence) {
        String msg;
        JRadioButton rdbtnGooglePlayStore = new JRadioButton(translate(strings[60]));
        // Programmatically set first
        rdbtnGooglePlayStore.setSelected(true);
        radioGroup.add(rdbtnGooglePlayStore);

        optionsPanel.add(rdbtnGooglePlayStore, strings[55]);

        // button showing the licence URL's host; copies text and opens the URL
        URL url = licence.getUrl(inApp);
        StringBuilder b = new StringBuilder(strings[45]);
        b.append(translate(strings[35]));
        b.append(strings[54]);
        b.append(url.getHost());
        b.append(strings[14]);
        JButton github = new JButton(b.toString());
        github.setVerticalAlignment(SwingConstants.TOP);
        github.addActionListener(event -> {
            copyAndBrowse(url, licence.getCopyText(inApp));
        });
        optionsPanel.add(github, strings[34]);

        // Several hint labels have different texts for in-app and other callers, chosen by the
        // same inApp test.
        JLabel rdbtnGooglePlayStoreHint = new JLabel(translate(strings[15]));
        optionsPanel.add(rdbtnGooglePlayStoreHint, strings[7]);

        JLabel rdbtnReport = new JLabel(translate(strings[4]));
        optionsPanel.add(rdbtnReport, strings[19]);

        msg = translate(strings[21]);
        if (!inApp)
            msg = translate(strings[5]);
        JLabel rdbtnReportHint1 = new JLabel((msg));
        optionsPanel.add(rdbtnReportHint1, strings[22]);
        JLabel rdbtnReportHint2 = new JLabel(translate(strings[12]));
        optionsPanel.add(rdbtnReportHint2, strings[59]);
        msg = translate(strings[27]);
        if (!inApp)
            msg = translate(strings[16]);
        JLabel rdbtnReportHint3 = new JLabel((msg));
        optionsPanel.add(rdbtnReportHint3, strings[13]);
    }

    protected void copyAndBrowse(URL url, String copyText) {
        // The clipboard is set before any browse attempt, so the text stays copied even when no
        // browser can be opened.
        StringSelection selection = new StringSelection(copyText);
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(selection, null);

        try {
            URI uri = url.toURI();
            Desktop desktop = Desktop.isDesktopSupported() ? Desktop.getDesktop() : null;

            // The dialog hides only after browse returns; on a platform without BROWSE support
            // nothing else happens and nothing is logged.
            if (desktop != null && desktop.isSupported(Desktop.Action.BROWSE)) {
                desktop.browse(uri);
                dialog.setVisible(false);
            }
        } catch (Exception ex) {
            Log.log.error(strings[10] + ex.getMessage());
        }
    }

    protected void initActions(boolean inApp, String description, Licence licence) {
        String msg;
        JRadioButton rdbtnPopupDlg = new JRadioButton(translate(strings[37]));
        radioGroup.add(rdbtnPopupDlg);
        optionsPanel.add(rdbtnPopupDlg, strings[25]);

        JLabel rdbtnPopupDlgHint = new JLabel(translate(strings[56]));
        optionsPanel.add(rdbtnPopupDlgHint, strings[36]);

        msg = translate(strings[3]);
        if (!inApp)
            msg = translate(strings[20]);
        JButton btnSubmitReport = new JButton(msg);
        // The description and licence are captured now, and the body is built fresh on each click,
        // so it reads the current extraInfo.
        btnSubmitReport.addActionListener(event -> {
            submitReport(inApp, description, licence);
        });

        optionsPanel.add(btnSubmitReport, strings[48]);

        JLabel lblSubmitReport = new JLabel(translate(strings[50]));
        optionsPanel.add(lblSubmitReport, strings[33]);
    }

    protected void submitReport(boolean inApp, String description, Licence licence) {
        // Chooses the title template. In-app with the flag at 0 uses one template; in-app with any
        // nonzero flag, for example 1, uses the same template as non-app callers. Both get the
        // product name.
        int flag = Licence.getReportFlag();
        try {
            String baseUrl = strings[32];

            String url;
            if (inApp) {
                url = String.format(translate(strings[29]), licence.getProductName());
                if (flag != 0)
                    url = String.format(translate(strings[49]), licence.getProductName());
            } else {
                url = String.format(translate(strings[49]), licence.getProductName());
            }

            BugReporter.openUrl(baseUrl, url, buildReportBody(inApp, description, licence));
        } catch (IOException e) {
            Log.log.error(strings[6] + e.getMessage());
        } catch (URISyntaxException e) {
            Log.log.error(strings[1] + e.getMessage());
        }
    }

    protected String buildReportBody(boolean inApp, String description, Licence licence) {
        // Controls the headers. In-app with the flag at 0 gets both headers; in-app with a flag of
        // 2 gets only the first; non-app callers get only the second.
        int flag = Licence.getDetailFlag();
        StringBuilder body = new StringBuilder();
        if (inApp) {
            body.append(String.format(translate(strings[47]), licence.getProductName()));
        }
        // the second header is skipped only in-app with the detail flag set
        if (!inApp || flag == 0) {
            body.append(String.format(translate(strings[38]), licence.getProductName()));
        }
        body.append(strings[11]);
        body.append(strings[58]);
        // Environment, version and licence key come next, each followed by the same separator
        // string.
        body.append(SystemInfo.getOsInfo());
        body.append("" );
        body.append(SystemInfo.getJavaInfo());
        body.append(strings[39]);
        body.append(licence.getVersion());
        body.append(strings[39]);
        body.append(licence.getLicenseKey());
        body.append(strings[39]);

        body.append(strings[42]);
        // Appended unchanged; StringBuilder writes "null" for a null description or extraInfo.
        body.append(description);
        body.append(strings[39]);
        body.append(strings[26]);
        body.append(extraInfo);
        body.append(strings[39]);
        return body.toString();
    }

    static {
        // Decodes the packed string table: each chunk is XORed with a key and a 7-entry mask,
        // the character after a chunk gives the length of the next one.
        String[] decoded = new String[61];
        // Indexes the next free slot in decoded; the array holds 61 entries, matching the highest
        // index used above, 60.
        int stringIndex = 0;
        String packed = "";
        int packedLength = "".length();
        int chunkLength = 2;
        int position = -1;
        int key = 101;
        boolean secondPart = false;

        while (packedLength > 0) {
            // Moves past the length character that precedes each chunk after the first, so the
            // chunk starts on its first data character.
            position++;
            String chunk = packed.substring(position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int charIndex = 0;
            do {
                int mask;
                switch (charIndex % 7) {
                    case 0:
                        mask = 46;
                        break;
                    case 1:
                        mask = 104;
                        break;
                    case 2:
                        mask = 8;
                        break;
                    case 3:
                        mask = 96;
                        break;
                    case 4:
                        mask = 54;
                        break;
                    case 5:
                        mask = 60;
                        break;
                    default:
                        mask = 103;
                        break;
                }
                // Each character is XORed with key ^ mask, so both the part key and the
                // character's position modulo 7 affect the result.
                chars[charIndex] = (char) (chars[charIndex] ^ (key ^ mask));
                charIndex++;
            } while (charIndex < chars.length);

            // Interning makes equal strings share one instance.
            decoded[stringIndex++] = new String(chars).intern();
            position += chunkLength;
            if (position < packedLength) {
                // The character after the chunk is read as the next chunk's length.
                chunkLength = packed.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            // After the first part is used up, decoding starts again on a second packed string
            // with its own key and a starting length of 20, and stores into the same array; the
            // secondPart flag stops the loop after that part.
            packed = "";
            packedLength = "".length();
            chunkLength = 20;
            position = -1;
            key = 30;
            secondPart = true;
        }

        // The table is published only once fully filled.
        strings = decoded;
    }

}
