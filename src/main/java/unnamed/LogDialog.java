/*
 * A modeless popup that collects log text in a styled JTextPane and has a single button to hide
 * it. appendText echoes each message to standard output, inserts it at the end of the document and
 * scrolls to it. clear empties the pane. The constructor defines three public, chained styles for
 * callers to use: the pane's default style, a font style based on it, and a red error style based
 * on the font style.
 */
package unnamed;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class LogDialog extends JDialog {

    private JPanel contentPanel;
    public JTextPane textPane;
    public Style defaultStyle;
    public Style fontStyle;
    public Style errorStyle;
    private static final String[] strings;

    static {
        // Two packed blobs of length-prefixed runs, each run XOR-encoded with the blob's key and a rotating mask
        String[] packed = {"", ""};
        int[] firstLengths = {13, 14};
        int[] keys = {94, 27};
        int[] mask = {52, 33, 77, 108, 20, 40, 2};
        String[] decoded = new String[18];
        int count = 0;
        for (int blob = 0; blob < packed.length; blob++) {
            String source = packed[blob];
            int length = firstLengths[blob];
            int position = 0;
            while (source.length() > 0) {
                char[] chars = source.substring(position, position + length).toCharArray();
                int index = 0;
                do {
                    chars[index] = (char) (chars[index] ^ (keys[blob] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += length;
                if (position >= source.length()) {
                    break;
                }
                length = source.charAt(position);
                position++;
            }
        }
        strings = decoded;
    }

    public LogDialog(Window parent) {
        super(parent, ModalityType.MODELESS);
        setType(Window.Type.POPUP);
        setTitle(strings[1]);
        boolean seen = FlowState.isSet();
        // Together with MODELESS, APPLICATION_EXCLUDE keeps the log window usable while an
        // application-modal dialog such as EntryDialog is open.
        setModalExclusionType(ModalExclusionType.APPLICATION_EXCLUDE);
        setBounds(100, 100, 450, 300);
        contentPanel = new JPanel();
        contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
        setContentPane(contentPanel);
        contentPanel.setLayout(new MigLayout(strings[5], strings[17], strings[9]));
        JPanel panel = new JPanel();
        contentPanel.add(panel, strings[0]);
        panel.setLayout(new MigLayout(strings[3], strings[13], strings[13]));
        textPane = new JTextPane();
        panel.add(textPane, strings[10]);

        JPanel buttonPane = new JPanel();
        contentPanel.add(buttonPane, strings[15]);
        buttonPane.setLayout(new MigLayout("", strings[16], strings[4]));
        JButton cancelButton = new JButton(strings[7]);
        // Hides the dialog rather than disposing it, so the text is kept and the dialog can be
        // shown again.
        cancelButton.addActionListener(e -> setVisible(false));
        buttonPane.add(cancelButton, strings[11]);
        defaultStyle = textPane.getStyle(strings[6]);
        // The styles chain: errorStyle inherits from fontStyle, which inherits from defaultStyle,
        // so the font family set on fontStyle also applies to error text.
        fontStyle = textPane.addStyle(strings[8], defaultStyle);
        StyleConstants.setFontFamily(fontStyle, strings[14]);
        errorStyle = textPane.addStyle(strings[2], fontStyle);
        StyleConstants.setForeground(errorStyle, Color.RED);

        // When the flag read earlier is clear, the shared counter goes up once for each dialog
        // built.
        if (!seen) {
            int count = Counter.getCount();
            Counter.setCount(++count);
        }
    }

    public void appendText(String text) {
        // The console echo runs first, so the message is printed even if updating the pane fails.
        System.out.println(text);
        try {
            Document doc = textPane.getDocument();
            // Placing the caret at the end with no selection makes replaceSelection insert there
            // instead of overwriting text the user selected.
            textPane.setCaretPosition(doc.getLength());
            textPane.replaceSelection(text);
            Rectangle r = textPane.modelToView(doc.getLength());
            // modelToView can return null before the pane has been laid out, in which case
            // scrolling is skipped.
            if (r != null) {
                textPane.scrollRectToVisible(r);
            }
        } catch (BadLocationException e) {
            // A bad document offset is reported on standard output and the append is abandoned.
            System.out.println(strings[12] + e);
        }
    }

    public void clear() {
        textPane.setText("");
    }
}
