package unnamed;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

import net.miginfocom.swing.MigLayout;

public class TextDisplayDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    
    private static final String footerText;
    
    private static final String[] strings;
    
    private static final int[] DECODE_MASKS = {64, 126, 73, 58, 118, 110, 72};
    
    static {
        String[] table = new String[28];
        int count = 0;
        // Two encoded blobs, each a sequence of length-prefixed chunks
        String[] blobs = {"", ""};
        char[] firstLengths = {'\u0002', '\b'};
        int[] keys = {116, 81};
        for (int pass = 0; pass < 2; pass++) {
            String blob = blobs[pass];
            int chunkLength = firstLengths[pass];
            int position = 0;
            while (position < blob.length()) {
                table[count++] = decode(blob.substring(position, position + chunkLength), keys[pass]);
                position += chunkLength;
                if (position >= blob.length()) {
                    break;
                }
                chunkLength = blob.charAt(position);
                position++;
            }
        }
        strings = table;
        footerText = strings[22];
    }
    
    private JTextArea textArea;
    
    private JScrollPane scrollPane;
    
    private ActionListener escapeListener;
    
    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        for (int j = 0; j < chars.length; j++) {
            chars[j] = (char) (chars[j] ^ (key ^ DECODE_MASKS[j % 7]));
        }
        return new String(chars).intern();
    }
    
    public TextDisplayDialog(Window parent, String title, String componentName, String text) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);
        
        // Close the dialog when Esc is pressed
        escapeListener = new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                hideDialog();
            }
        };
        setModalExclusionType(Dialog.ModalExclusionType.APPLICATION_EXCLUDE);
        if (Lists.isEmpty(title)) {
            title = strings[15];
        }
        setTitle(title);
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.rootPane.registerKeyboardAction(escapeListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        
        setIconImage(Toolkit.getDefaultToolkit().getImage(
                AppResources.class.getResource(strings[19])));
        getContentPane().setLayout(new MigLayout(strings[16], strings[1], strings[24]));
        
        // Header
        
        JPanel headerPanel = new JPanel();
        getContentPane().add(headerPanel, strings[27]);
        headerPanel.setLayout(new MigLayout("", strings[12], strings[18]));
        
        String header = strings[25];
        JLabel headerLabel = new JLabel(header);
        headerLabel.setFont(new Font(strings[23], Font.BOLD, 12));
        String caption = new StringBuilder(strings[17]).append(componentName).toString();
        headerLabel.setText(caption);
        headerPanel.add(headerLabel, strings[14]);
                
        // Text area

        scrollPane = new JScrollPane();
        getContentPane().add(scrollPane, strings[3]);
        
        textArea = new JTextArea();
        textArea.setLineWrap(true);
        textArea.setEditable(false);
        textArea.setText(text);
        
        scrollPane.setViewportView(textArea);
        buildButtons(text);
        
        scrollToTop();
        
        setMinimumSize(new Dimension(800, 600));
        setPreferredSize(new Dimension(100, 800));
        setLocationRelativeTo(parent);
    }
    
    /**
     * Creates and adds control buttons to the content pane for copying the text area
     * contents to the clipboard, opening the latest log file or its directory, and
     * closing the dialog.
     *  
     * @param text The contents of the text area (copied to the clipboard if the Copy button is pressed)
     */
    private void buildButtons(final String text) {
        JPanel buttonPanel = new JPanel();
        Container contentPane = getContentPane();
        contentPane.add(buttonPanel, strings[20]);
        buttonPanel.setLayout(new MigLayout(strings[6], strings[10], strings[0]));
                
        // Copy button
        
        JButton copyButton = new JButton(Messages.get(strings[13], new Object[0]));
        buttonPanel.add(copyButton, strings[26]);
        copyButton.setToolTipText(strings[5]);
        copyButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    StringSelection stringSelection = new StringSelection(text);
                    Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
                    clipboard.setContents(stringSelection, null);
                }
                catch (Exception ex) {
                    Log.log.error(strings[4]);
                }
            }
        });
        
        // Open log file and Open log dir buttons
        
        final JButton openLogButton = new JButton(Messages.get(strings[8], new Object[0]));
        buttonPanel.add(openLogButton, strings[2]);
        
        final JButton openLogDirButton = new JButton(Messages.get(strings[9], new Object[0]));
        buttonPanel.add(openLogDirButton, strings[11]);
        
        final File logFiles[] = Log.listLogFiles(Log.logLocation, 1);
        
        if (logFiles.length == 0) {
            openLogButton.setEnabled(false);
            openLogDirButton.setEnabled(false);
        }
        else {
            ActionListener logFileLauncher = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    BrowserLinks.open(logFiles[0]);
                }
            };
            openLogButton.addActionListener(logFileLauncher);
            
            ActionListener logDirLauncher = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    BrowserLinks.open(logFiles[0].getParentFile());
                }
            };
            openLogDirButton.addActionListener(logDirLauncher);
        }
        
        JButton closeButton = new JButton(Messages.get(strings[21], new Object[0]));
        buttonPanel.add(closeButton, strings[7]);
        closeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
    }
    
    public void scrollToTop() {
        textArea.setCaretPosition(0);
    }
    
    private void hideDialog() {
        setVisible(false);
    }
    
    public static void main(String[] args) {
    }
}
