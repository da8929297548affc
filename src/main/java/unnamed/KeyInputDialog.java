package unnamed;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class KeyInputDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    private static final String lookupKey;
    JTextField keyField;
    private JPanel typePanel;
    private HeaderPanel headerPanel;
    private JPanel buttonPanel;
    private JPanel contentPanel;
    private JPanel enterKeyPanel;
    private JPanel queryServerPanel;
    private JComboBox<InputMode> modeCombo;
    JButton okButton;
    private InputMode selectedMode = null;
    private int result = JOptionPane.CANCEL_OPTION;
    private String enteredKey = "";
    ActionListener cancelListener = event -> cancel();
    private JTextField serverField;
    private JTextField portField;

    public int getResult() {
        return result;
    }

    public String getEnteredKey() {
        return enteredKey;
    }

    public KeyInputDialog(Window parent) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);

        initWindow(parent);
        buildTypePanel();
        refreshFields();
    }

    private void initWindow(Window parent) {
        setResizable(false);

        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(cancelListener, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);

        BufferedImage image = IconLoader2.loadImage(strings[7]);
        if (image != null) {
            setIconImage(image);
        }

        addWindowListener(new WindowCloseListener(this));
        setTitle(Localizer.get(strings[56], new Object[0]));
        setSize(509, 339);
        getContentPane().setLayout(new MigLayout("", strings[32], strings[10]));

        headerPanel = new HeaderPanel();
        getContentPane().add(headerPanel, strings[35]);

        setLocationRelativeTo(parent);
        pack();
    }

    private void buildTypePanel() {
        contentPanel = new JPanel();
        contentPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        getContentPane().add(contentPanel, strings[31]);
        contentPanel.setLayout(new MigLayout("", strings[51], strings[43]));

        buildKeyPanel();
        refreshVisibility();
        getContentPane().add(buttonPanel, strings[48]);
        getRootPane().setDefaultButton(okButton);
    }

    private void buildKeyPanel() {
        typePanel = new JPanel();
        contentPanel.add(typePanel, strings[36]);
        typePanel.setLayout(new MigLayout(strings[16], strings[52], strings[29]));

        JLabel encryptionKeyLabel = new JLabel(Localizer.get(strings[44], new Object[0]));
        typePanel.add(encryptionKeyLabel, strings[11]);

        modeCombo = new JComboBox<>();
        modeCombo.addActionListener(event -> {
            selectedMode = (InputMode) modeCombo.getSelectedItem();
            refreshFields();
        });
        modeCombo.setModel(new DefaultComboBoxModel<>(InputMode.values()));

        typePanel.add(modeCombo, strings[19]);
        buildServerPanel();

        contentPanel.add(enterKeyPanel, strings[54]);

        buildButtonPanel();
        contentPanel.add(queryServerPanel, strings[30]);
    }

    private void buildServerPanel() {
        enterKeyPanel = new JPanel();
        enterKeyPanel.setLayout(new MigLayout("", strings[28], strings[9]));

        JLabel keyLabel = new JLabel(Localizer.get(strings[58], new Object[0]));
        enterKeyPanel.add(keyLabel, strings[21]);

        keyField = new JTextField();
        keyField.addFocusListener(new FieldFocusListener(this));
        keyField.getDocument().addDocumentListener(new DocumentChangeListener(this));
        keyField.setHorizontalAlignment(SwingConstants.CENTER);
        keyField.setText(strings[1]);
        keyField.setFont(new Font(strings[40], Font.PLAIN, 11));
        enterKeyPanel.add(keyField, strings[46]);
        keyField.setColumns(10);
    }

    private void buildButtonPanel() {
        queryServerPanel = new JPanel();
        queryServerPanel.setLayout(new MigLayout("", strings[42], strings[15]));

        JLabel serverLabel = new JLabel(Localizer.get(strings[26], new Object[0]));
        queryServerPanel.add(serverLabel, strings[24]);

        serverField = new JTextField();
        queryServerPanel.add(serverField, strings[8]);
        serverField.setColumns(10);

        JLabel portLabel = new JLabel(strings[5]);
        queryServerPanel.add(portLabel, strings[25]);

        portField = new JTextField();
        portField.setHorizontalAlignment(SwingConstants.CENTER);
        portField.setText(strings[45]);
        portField.setColumns(10);
        queryServerPanel.add(portField, strings[27]);

        JLabel credentialsTransport = new JLabel(Localizer.get(strings[34], new Object[0]));
        queryServerPanel.add(credentialsTransport, strings[50]);

        JLabel keyTransport = new JLabel(Localizer.get(strings[3], new Object[0]));
        queryServerPanel.add(keyTransport, strings[17]);

        JComboBox credentialsTransportCombo = new JComboBox();
        queryServerPanel.add(credentialsTransportCombo, strings[38]);

        JLabel protocolLabel = new JLabel(Localizer.get(strings[53], new Object[0]));
        queryServerPanel.add(protocolLabel, strings[41]);

        JComboBox protocolCombo = new JComboBox();
        queryServerPanel.add(protocolCombo, strings[4]);
    }

    private void refreshVisibility() {
        buttonPanel = new JPanel();
        buttonPanel.setBorder(null);
        buttonPanel.setLayout(new MigLayout(strings[49], strings[37], strings[22]));

        JPanel panel = new JPanel();
        buttonPanel.add(panel, strings[47]);
        panel.setLayout(new MigLayout(strings[16], strings[13], strings[18]));

        String iconPath = strings[6];
        JButton cancelButton = new JButton(Localizer.get(strings[12], new Object[0]));
        cancelButton.setActionCommand(strings[2]);
        cancelButton.setIcon(IconLoader2.loadIconFromDirAndName(iconPath, strings[33], 16));
        cancelButton.addActionListener(event -> cancel());
        panel.add(cancelButton, strings[55]);

        okButton = new JButton(Localizer.get(strings[39], new Object[0]));
        okButton.setFont(new Font(strings[57], Font.BOLD, 11));
        okButton.setActionCommand(strings[14]);
        okButton.setIcon(IconLoader2.loadIconFromDirAndName(iconPath, strings[0], 16));
        okButton.addActionListener(event -> confirm());
        panel.add(okButton, strings[23]);
    }

    private void refreshFields() {
        Licence.getLevel();
        enterKeyPanel.setVisible(false);
        queryServerPanel.setVisible(false);
        typePanel.setVisible(true);

        if (selectedMode == null) {
            selectedMode = (InputMode) modeCombo.getSelectedItem();
        }

        okButton.setEnabled(false);
        enterKeyPanel.setVisible(selectedMode == InputMode.ENTER_KEY);
        queryServerPanel.setVisible(selectedMode == InputMode.QUERY_SERVER);

        if (selectedMode == InputMode.QUERY_SERVER) {
            // the server query fields are shown but not editable
            for (Component component : queryServerPanel.getComponents()) {
                component.setEnabled(false);
            }
        }

        pack();
    }

    private void confirm() {
        result = JOptionPane.OK_OPTION;
        setVisible(false);

        if (selectedMode == InputMode.ENTER_KEY) {
            enteredKey = keyField.getText();
        }
    }

    final void cancel() {
        result = JOptionPane.CANCEL_OPTION;
        setVisible(false);
    }

    private static final String[] strings;

    // decodes the packed string table
    static {
        String[] decoded = new String[59];
        int count = 0;
        String packed = "";
        int packedLength = ""
                .length();
        char chunkLength = '\f';
        int offset = -1;
        if (packedLength <= 0) { strings = decoded; lookupKey = strings[20]; } else outer: while (true) {
            int seed = 90;
            offset++;
            String chunk = packed.substring(offset, offset + chunkLength);
            int pass = -1;
            while (true) {
                char[] chars = chunk.toCharArray();
                int index = 0;
                boolean checkBound = chars.length > 1;
                while (true) {
                    if (checkBound) {
                        if (chars.length <= index) {
                            String value = new String(chars).intern();
                            switch (pass) {
                                case 0:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        break;
                                    }
                                    strings = decoded;
                                    lookupKey = strings[20];
                                    break outer;
                                default:
                                    decoded[count++] = value;
                                    if ((offset += chunkLength) < packedLength) {
                                        chunkLength = packed.charAt(offset);
                                        continue outer;
                                    }
                                    packed = "";
                                    packedLength = ""
                                            .length();
                                    chunkLength = '\u0006';
                                    offset = -1;
                                    break;
                            }
                            seed = 120;
                            offset++;
                            chunk = packed.substring(offset, offset + chunkLength);
                            pass = 0;
                            break;
                        }
                        checkBound = false;
                        continue;
                    }
                    int key;
                    switch (index % 7) {
                        case 0:
                            key = 76;
                            break;
                        case 1:
                            key = 92;
                            break;
                        case 2:
                            key = 121;
                            break;
                        case 3:
                            key = 37;
                            break;
                        case 4:
                            key = 18;
                            break;
                        case 5:
                            key = 20;
                            break;
                        default:
                            key = 95;
                            break;
                    }
                    chars[index] = (char) (chars[index] ^ (seed ^ key));
                    index++;
                    checkBound = true;
                }
            }
        }
    }
}
