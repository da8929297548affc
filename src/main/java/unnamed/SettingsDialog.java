/*
 * Builds a modal settings dialog with five tabs: general paths and project info, sharing (location
 * and mirror folders), key bindings, interface (language, theme, tooltips, view mode) and a system
 * panel of disabled fields. Edits set the modified flag and per-field dirty flags, and
 * updateControls re-validates the path fields and enables Apply only when something changed and
 * every dirty field is valid. Apply runs finish(true), which calls saveSettings, and that runs
 * every registered validator before writing to Preferences, persisting window layout and
 * exporting. Escape, Cancel and window close go through requestClose, which asks to save only when
 * modified. Labels, icon names and layout constraints all come from a string table filled once by
 * the static initializer.
 */
package unnamed;

import annotations.NotNull;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.Position;

import net.miginfocom.swing.MigLayout;

/**
 * Dialog window for managing user settings.
 */
public class SettingsDialog extends JDialog implements Dismissible, KeyHandler {


    private static final long serialVersionUID = 1L;
    /**
     * Registered in the constructor for the Escape key anywhere in the focused window, so Escape
     * follows the same save-or-discard prompt as the Cancel button.
     */
    ActionListener escapeListener = e -> requestClose();

    /**
     * The constructor rejects null, but setHost does not check. Cursors, the dialog registry, view
     * mode changes and layout saving all go through it.
     */
    @NotNull
    private AppHost host;
    /**
     * Taken from the host in the constructor. populateFields and reloadSettings read it to fill
     * the fields, and saveSettings writes back to it.
     */
    private Preferences settings;
    /**
     * Becomes true only as the last step of a constructor run that threw nothing. Until then
     * updateControls does nothing and the language combo ignores its actions.
     */
    private boolean initialized = false;
    /**
     * Guard for changes the code makes itself. While it is true, markModified and the
     * system-default checkbox listener ignore changes, the theme list listener does not set
     * modified, and updateControls skips its validation body. reloadSettings and updateLanguage
     * set it, and populateFields clears it.
     */
    @Deprecated
    boolean updating = false;
    /**
     * Set when a new location folder is chosen. A location that fails validation blocks Apply only
     * while this is true.
     */
    boolean locationDirty = false;
    /**
     * Same rule as locationDirty, applied to the mirror folder field.
     */
    boolean mirrorDirty = false;
    /**
     * Same rule as locationDirty, applied to the output file field, which its browse button marks
     * dirty.
     */
    boolean fileDirty = false;

    private JButton applyButton;

    /**
     * Any user change sets this. It enables Apply (together with validity) and decides whether
     * closing asks to save. finish and reloadSettings reset it.
     */
    boolean modified = false;
    /**
     * Static so that the static selectFirstMatch can reach it. It is reset to null in the static
     * initializer and assigned when an interface tab is built, so it always refers to the most
     * recently built dialog's list.
     */
    protected static JList<?> optionList;
    /**
     * Index of the last theme the list listener accepted. It is used to restore the selection when
     * the list is cleared and as the index passed to applyThemeByIndex.
     */
    protected int lastSelectedIndex = 0;
    protected ListSelectionListener listSelectionListener = null;
    @NotNull
    private final JTabbedPane tabs;
    private JTextField nameField;
    private JTextField titleField;
    private JTextField dirField;
    private JTextField pathField;
    private JCheckBox useSysCheck;
    private JButton browseButton;
    private JButton clearButton;
    private JTextField fileField;
    private JLabel titleLabel;
    private JPanel generalPanel;
    private LanguageSelector languageCombo;
    private String pendingLanguage = "";
    public String lastLanguage = "";
    private JCheckBox enabledCheck;
    private JLabel customNameLabel;
    private JTextField nameField2;
    private JCheckBox autoSaveCheck;
    private JCheckBox autoLoadCheck;
    /**
     * Static, so the chosen tab carries over to the next dialog instance. The constructor
     * reselects it, and updateTabIcons and selectTab update it.
     */
    private static int selectedTab;

    private JCheckBox interfaceOptionCheck;
    private JLabel infoLabel;
    private JTextField locationField;
    private JLabel locationStatusLabel;
    private JLabel locationLabel;
    private JTextField mirrorField;
    private JLabel mirrorStatusLabel;
    private JLabel mirrorLabel;
    @NotNull
    private final JPanel rootPanel;
    private JPanel optionsPanel;
    private PathChooserPanel pathChooser;
    /**
     * Starts as the current global theme and is refreshed by applyLookAndFeel. finish hands it to
     * the settings object when it is not null.
     */
    private String themeName = LookAndFeelSetup.currentTheme;
    private ExportFormat exporter;
    private JTextField exportPathField;
    private JLabel viewModeLabel;
    private JRadioButton desktopModeButton;
    private JRadioButton fullscreenModeButton;
    private JRadioButton translucentModeButton;
    /**
     * Callables run in order by validateInputs before anything is saved. A false, a null or an
     * exception from any of them cancels the save.
     */
    @NotNull
    private List<Callable<Boolean>> validators = new ArrayList<>();
    /**
     * Filled once by the static initializer. Its entries are used by index for text keys, icon
     * directories and names, and MigLayout constraints.
     */
    private static final String[] strings;

    /**
     * Replaces the host without the null check the constructor applies. Later calls to getHost,
     * such as the dialog registry lookup in saveSettings, use the new host.
     */
    public void setHost(AppHost host) {
        this.host = host;
    }

    public AppHost getHost() {
        return host;
    }

    /**
     * JList.getNextMatch looks for the first entry from index 0 whose text starts with value,
     * ignoring case. Clearing the selection on no match makes the list listener restore
     * lastSelectedIndex, so the previously chosen theme stays selected. Any exception, including
     * the one thrown before a dialog has built optionList, is only logged.
     */
    public static void selectFirstMatch(String value) {
        try {
            int index = optionList.getNextMatch(value, 0, Position.Bias.Forward);
            if (index != -1) {
                optionList.setSelectedIndex(index);
            } else {
                optionList.clearSelection();
            }
        } catch (Exception e) {
            Log.log.error(e);
        }
    }

    /**
     * Updates all form submit button control states; Should be callable by any control action.
     */
    public void updateControls() {
        // valid starts true and can only be turned false. validProject starts false, so with a
        // blank title the name and output checks further down are skipped entirely.
        boolean valid = true;
        boolean validProject = false;
        Boolean validPath = false;
        if (initialized) {
            // Shows a wait cursor on both this dialog and the host window while validation runs.
            // Both are reset to the default cursor at the end.
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            host.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            Log.log.info(strings[130]);
            // Prevents the validation body from running again while it is already running or while
            // fields are being filled in. The Apply state below is still recomputed either way.
            if (!updating) {
                updating = true;
                // The project lookup runs only when the title field is not blank.
                if (!titleField.getText().trim().equals("")) {
                    WorkspaceFile activeProject = App.getInstance().getService(WorkspaceFile.class);
                    JLabel nameLabel = new JLabel();
                    JLabel tooltip = new JLabel();
                    // With an active project, titleLabel shows the project's item count, a
                    // separator from the string table and the project name, and its tooltips are
                    // cleared. With none, the title label and field turn red and get an error
                    // tooltip.
                    if (activeProject != null) {
                        validProject = true;
                        nameLabel.setIcon(IconLoader2.loadIconFromDirAndName(strings[46], strings[79], 14));
                        nameLabel.setToolTipText(Translator.translate(strings[6]));
                        titleLabel.setText(activeProject.getItemCount() + strings[93] + activeProject.getName());
                        titleLabel.setToolTipText(null);
                        titleField.setToolTipText(null);
                        tooltip.setVisible(true);
                        tooltip.setToolTipText(YellowToolTip.buildHtml(activeProject));
                    } else {
                        nameLabel.setIcon(IconLoader2.loadIconFromDirAndName(strings[46], strings[1], 14));
                        nameLabel.setToolTipText(Translator.translate(strings[127]));
                        titleLabel.setForeground(Color.RED);
                        titleLabel.setToolTipText(Translator.translate(strings[136]));
                        titleField.setForeground(Color.RED);
                        titleField.setToolTipText(Translator.translate(strings[136]));
                        tooltip.setVisible(false);
                    }
                }
                // The output file and base path checks only run when both this name and a project
                // are present.
                boolean validName = !nameField.getText().trim().equals("");
                Boolean validLog = Boolean.valueOf(false);
                JLabel lblValidLog = new JLabel();
                JLabel lblValidJar = new JLabel();
                if (validName && validProject) {
                    // When the system-default box is ticked, the base path controls are enabled
                    // and the path is validated. A null result from validatePath marks the form
                    // invalid. Unticked, the controls are disabled and the path is not checked.
                    if (useSysCheck.isSelected()) {
                        clearButton.setEnabled(true);
                        pathField.setEnabled(true);
                        browseButton.setEnabled(true);
                        lblValidLog.setVisible(true);
                        validPath = PathChooserPanel.validatePath(pathField, lblValidLog, "", "", false, false);
                        if (!(validPath != null)) valid = false;
                    } else {
                        lblValidLog.setVisible(false);
                        clearButton.setEnabled(false);
                        pathField.setEnabled(false);
                        browseButton.setEnabled(false);
                    }
                    lblValidJar.setVisible(true);
                    // The output file is always checked here so that its status label updates, but
                    // a null result blocks Apply only when fileDirty is set.
                    validLog = PathChooserPanel.validatePath(fileField, lblValidJar, "", "", false, false);
                    if (fileDirty && validLog == null) valid = false;
                }
                // Location and mirror are validated on every pass so their status labels stay
                // current. As with the output file, a failed check counts against Apply only when
                // the matching dirty flag is set.
                Boolean validLoc = PathChooserPanel.validatePath(locationField, locationStatusLabel, "", "", false, false);
                if (locationDirty && validLoc == null) valid = false;
                Boolean validMirr = PathChooserPanel.validatePath(mirrorField, mirrorStatusLabel, "", "", true, false);
                if (mirrorDirty && validMirr == null) valid = false;

                updating = false;
            }
            // Apply is disabled first and re-enabled only if something changed and every check
            // passed. For example, with modified true, locationDirty true and validatePath
            // returning null for the location, valid is false and Apply stays disabled.
            applyButton.setEnabled(false);
            if (modified && valid) applyButton.setEnabled(true);
            setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            host.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * Records the selected tab, then reloads each tab's 24-pixel icon from one of two directory
     * suffixes: one for the selected tab and another for the rest. Positions for which
     * SettingsTab.fromIndex returns null keep their current icon.
     */
    public void updateTabIcons() {
        selectedTab = tabs.getSelectedIndex();
        ImageIcon icon;
        String back = "";

        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (i != selectedTab) {
                back = strings[172];
            } else back = strings[70];
            SettingsTab t = SettingsTab.fromIndex(i);
            if (t != null) {
                icon = IconLoader2.loadIconFromDirAndName(strings[72] + back, t.getIconPath(), 24);
                tabs.setIconAt(i, icon);
            }
        }
        tabs.repaint();
    }

    /**
     * Out-of-range indexes are ignored. With five tabs, selectTab(5) or selectTab(-1) changes
     * nothing. It returns this so that calls can be chained.
     */
    @NotNull
    public SettingsDialog selectTab(int n) {
        if (n > -1 && n < tabs.getTabCount()) {
            selectedTab = n;
            tabs.setSelectedIndex(selectedTab);
        }
        return this;
    }

    /**
     * The order matters. The host and settings must be set before the panels are built, because
     * the general and sharing panels read lock flags from settings. The button bar must exist
     * before reloadSettings disables Apply. If anything throws, the error is logged and
     * initialized stays false, which leaves updateControls inactive.
     */
    public SettingsDialog(Window parent, @NotNull AppHost host) {
        super(parent, Dialog.ModalityType.APPLICATION_MODAL);

        // These two registrations happen before the try block, so they are in place even if
        // building the panels fails later.
        addWindowListener(new WindowCloseListener3(this));
        LocaleBroadcaster.register(new DialogRefresher(this));

        getContentPane().setLayout(new MigLayout("", strings[128], strings[178]));

        // rootPanel and tabs are final and are assigned outside the try block, so both exist even
        // when setup fails. createRootPanel also adds the panel to the content pane.
        rootPanel = createRootPanel();
        tabs = new JTabbedPane(SwingConstants.TOP);

        try {
            KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            getRootPane().registerKeyboardAction(escapeListener,
                    escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

            // A null host throws here, inside the try block. The catch below then only logs it,
            // and the dialog is left half built.
            this.host = Objects.requireNonNull(host, strings[137]);
            this.settings = host.getPreferences();

            setSize(650, 720);
            setResizable(true);

            Log.log.debug(strings[114]);
            rootPanel.add(tabs);
            tabs.setFocusable(false);
            // The listener is added before any tab exists. Adding the first tab changes the
            // selection, so the listener can already fire while the tabs are being added.
            tabs.addChangeListener(new TabChangeListener(this));

            String g = strings[176];

            // Built before the tabs so that the applyButton field is already set when
            // reloadSettings and markModified use it.
            applyButton = createButtonBar(g);
            // The general panel must be built before the sharing panel, because the location and
            // mirror fields copy fileField's border. updateTabIcons maps positions back through
            // SettingsTab.fromIndex, so this add order decides which icon each position gets.
            tabs.addTab(SettingsTab.GENERAL.getTitle(), SettingsTab.GENERAL.getIcon(), createGeneralPanel(g), null);
            tabs.addTab(SettingsTab.SHARING.getTitle(), SettingsTab.SHARING.getIcon(), createSharingPanel(g), null);
            tabs.addTab(SettingsTab.BINDINGS.getTitle(), SettingsTab.BINDINGS.getIcon(), createOptionsPanel(), null);
            tabs.addTab(SettingsTab.INTERFACE.getTitle(), SettingsTab.INTERFACE.getIcon(), createInterfacePanel(g), null);
            tabs.addTab(SettingsTab.SYSTEM.getTitle(), SettingsTab.SYSTEM.getIcon(), createSystemPanel(), null);

            // Loads values while updating is true, then fills the fields and selects the language.
            // All of this runs before initialized is set, so updateControls and the language
            // listener stay inactive. modified is then cleared so the freshly loaded state counts
            // as unchanged.
            reloadSettings();
            populateFields();
            updateLanguage();
            initialized = true;
            modified = false;
            // Restores the static tab index kept from any previously opened dialog.
            selectTab(selectedTab);

            setLocationRelativeTo(parent);
        } catch (Exception e) {
            Log.log.error(Translator.translate(strings[44]) + e.getMessage());
            Log.log.error(Log.stackTrace(e));
        }
    }

    /**
     * A BorderLayout panel added to the content pane under a constraint from the string table. The
     * constructor places the tabs inside it.
     */
    private JPanel createRootPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout(0, 0));
        getContentPane().add(panel, strings[101]);
        return panel;
    }

    /**
     * The panel reports edits through markModified. Registering its tryCommit means validateInputs
     * asks it to commit its own values before the dialog saves anything.
     */
    private SettingsPanel createOptionsPanel() {
        SettingsPanel panel = new SettingsPanel(getHost(), this::markModified);
        validators.add(panel::tryCommit);
        return panel;
    }

    /**
     * Validates user-editable settings inputs prior to commit by calling
     * every registered validator.
     *
     * @return true if all inputs are valid, false otherwise
     */
    public boolean validateInputs() {
        // Runs validators in registration order and stops at the first failure. For example, with
        // two validators where the first returns null, Boolean.TRUE.equals(null) is false, so the
        // method returns false and the second is never called. A thrown exception is logged and
        // also counts as a failure.
        for (Callable<Boolean> validator : validators) {
            try {
                if (!Boolean.TRUE.equals(validator.call())) {
                    return false;
                }
            } catch (Exception e) {
                Log.log.error(Log.stackTrace(e));
                return false;
            }
        }
        return true;
    }

    /**
     * Builds the General tab and assigns the fields for project directory, base path,
     * system-default flag, output file, project title, path chooser, archive name and the
     * auto-save and auto-load checkboxes. It reads settings, so it must run after the settings
     * field is set.
     */
    private JPanel createGeneralPanel(String g) {
        JPanel panel = new JPanel();
        generalPanel = new JPanel();
        generalPanel.setPreferredSize(new java.awt.Dimension(503, 90));
        JLabel label = new JLabel(Translator.translate(strings[133]));
        label.setOpaque(true);
        label.setFont(label.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        panel.setLayout(new MigLayout("", strings[166], strings[95]));
        generalPanel.setBorder(new LabeledBorder(label, generalPanel, BorderFactory.createEtchedBorder()));
        panel.add(generalPanel, strings[29]);
        generalPanel.setLayout(new MigLayout("", strings[120], strings[88]));
        JLabel lblNewLabel5 = new JLabel(Translator.translate(strings[2]));
        lblNewLabel5.setToolTipText(Translator.translate(strings[55]));
        generalPanel.add(lblNewLabel5, strings[73]);
        lblNewLabel5.setFont(new Font(g, Font.ITALIC, 11));

        dirField = new JTextField();
        generalPanel.add(dirField, strings[167]);
        dirField.setEnabled(false);
        dirField.setEditable(false);
        dirField.setToolTipText(Translator.translate(strings[118]));
        dirField.setFont(new Font(g, Font.PLAIN, 11));
        dirField.setColumns(10);
        // Wraps the field's existing border with 5 pixels of left padding. The other text fields
        // on this tab get the same treatment.
        dirField.setBorder(BorderFactory.createCompoundBorder(dirField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        useSysCheck = new JCheckBox(Translator.translate(strings[160]));
        useSysCheck.setEnabled(false);
        generalPanel.add(useSysCheck, strings[14]);
        // Ignored while fields are filled in programmatically. Otherwise it marks the form
        // modified and re-runs validation, which enables or disables the base path controls to
        // match the box.
        useSysCheck.addActionListener(e -> {
            if (updating) return;
            modified = true;
            updateControls();
        });
        String nl = Translator.translate(strings[20]);
        useSysCheck.setToolTipText(strings[115] + nl + strings[179]);
        useSysCheck.setFont(new Font(g, Font.PLAIN, 11));
        pathField = new JTextField();
        pathField.setToolTipText(Translator.translate(strings[26]));
        pathField.addKeyListener(new BasePathKeyListener(this));
        generalPanel.add(pathField, strings[84]);
        pathField.setEnabled(false);
        pathField.setFont(new Font(g, Font.PLAIN, 11));
        pathField.setColumns(10);
        pathField.setBorder(BorderFactory.createCompoundBorder(pathField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        browseButton = new JButton("");
        browseButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[46], strings[90], 24));
        generalPanel.add(browseButton, strings[144]);
        // Opens a chooser at the current base path text. If the chosen entry does not exist, its
        // parent directory is used instead. For example, picking /data/new when only /data exists
        // stores /data. The handler sets modified but does not run updateControls itself.
        browseButton.addActionListener(e -> {
            File selectedDirectory = new File(pathField.getText());
            JFileChooser fileChooser = new FileChooser();
            fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            fileChooser.setCurrentDirectory(selectedDirectory.getAbsoluteFile());
            fileChooser.setSelectedFile(selectedDirectory.getAbsoluteFile());
            fileChooser.setDialogTitle(Translator.translate(strings[63]));
            fileChooser.setApproveButtonText(Translator.translate(strings[16]));
            // The chooser blocks until it closes. Focus then returns to this dialog before the
            // result is handled.
            int result = fileChooser.showOpenDialog(this);
            requestFocus();

            switch (result) {
                case JFileChooser.APPROVE_OPTION -> {
                    if (fileChooser.getSelectedFile() != null) {
                        File path;
                        if (fileChooser.getSelectedFile().exists())
                            path = fileChooser.getSelectedFile();
                        else path = new File(fileChooser.getSelectedFile().getParent());
                        modified = true;
                        pathField.setText(path.getAbsolutePath());
                        pathField.setToolTipText(pathField.getText());
                    }
                }
            }
            fileChooser.removeAll();
        });
        browseButton.setEnabled(false);

        fileField = new JTextField();
        fileField.addKeyListener(new FileKeyListener(this));
        JLabel fileLabel = new JLabel(Translator.translate(strings[21]));
        generalPanel.add(fileLabel, strings[94]);
        fileLabel.setToolTipText(null);
        fileLabel.setFont(new Font(g, Font.ITALIC, 11));
        generalPanel.add(fileField, strings[85]);
        fileField.setToolTipText(Translator.translate(strings[122]));
        fileField.setFont(new Font(g, Font.PLAIN, 11));
        fileField.setColumns(10);
        fileField.setBorder(BorderFactory.createCompoundBorder(fileField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        JLabel lblValidDir = new JLabel("");
        lblValidDir.setIcon(IconLoader2.loadIconFromDirAndName(strings[46], strings[171], 14));
        lblValidDir.setHorizontalAlignment(SwingConstants.CENTER);
        lblValidDir.setFont(new Font(g, Font.PLAIN, 11));
        generalPanel.add(lblValidDir, strings[56]);
        JLabel lblValidPath = new JLabel("");
        lblValidPath.setIcon(IconLoader2.loadIconFromDirAndName(strings[46], strings[171], 14));
        lblValidPath.setHorizontalAlignment(SwingConstants.CENTER);
        lblValidPath.setFont(new Font(g, Font.PLAIN, 11));
        generalPanel.add(lblValidPath, strings[125]);
        JLabel lblValidFile = new JLabel("");
        lblValidFile.setIcon(IconLoader2.loadIconFromDirAndName(strings[46], strings[171], 14));
        lblValidFile.setHorizontalAlignment(SwingConstants.CENTER);
        lblValidFile.setFont(new Font(g, Font.PLAIN, 11));
        generalPanel.add(lblValidFile, strings[50]);
        JButton fileBrowseButton = new JButton();
        fileBrowseButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[46], strings[66], 24));
        fileBrowseButton.setMaximumSize(new Dimension(30, 30));
        // The output file cannot be browsed for while the settings report it as locked.
        // populateFields disables the text field under the same condition.
        fileBrowseButton.setEnabled(!settings.isFileLocked());
        generalPanel.add(fileBrowseButton, strings[41]);

        clearButton = new JButton(Translator.translate(strings[111]));
        generalPanel.add(clearButton, strings[177]);
        clearButton.setEnabled(false);
        // Same parent-directory fallback as the base path chooser. It also sets fileDirty, so a
        // failed validation of the chosen file will block Apply.
        fileBrowseButton.addActionListener(e -> {
            File selectedDirectory = new File(fileField.getText());
            JFileChooser fileChooser = new FileChooser();
            fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            fileChooser.setCurrentDirectory(selectedDirectory.getAbsoluteFile());
            fileChooser.setSelectedFile(selectedDirectory.getAbsoluteFile());
            fileChooser.setDialogTitle(Translator.translate(strings[24]));
            fileChooser.setApproveButtonText(Translator.translate(strings[22]));
            int result = fileChooser.showOpenDialog(this);
            requestFocus();

            switch (result) {
                case JFileChooser.APPROVE_OPTION -> {
                    if (fileChooser.getSelectedFile() != null) {
                        File path;
                        if (fileChooser.getSelectedFile().exists())
                            path = fileChooser.getSelectedFile();
                        else path = new File(fileChooser.getSelectedFile().getParent());
                        modified = true;
                        fileDirty = true;
                        fileField.setText(path.getAbsolutePath());
                        fileField.setToolTipText(fileField.getText());
                    }
                }
            }
            fileChooser.removeAll();
        });

        JPanel projectPanel = new JPanel();
        projectPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.add(projectPanel, strings[100]);
        projectPanel.setLayout(new MigLayout("", strings[110], strings[12]));

        JLabel logoLabel = new JLabel("");
        projectPanel.add(logoLabel, strings[43]);
        logoLabel.setIcon(IconLoader2.loadIconFromDirAndName(strings[46], strings[108], 24));
        logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
        logoLabel.setFont(new Font(g, Font.PLAIN, 11));
        titleLabel = new JLabel(strings[75]);
        projectPanel.add(titleLabel, strings[103]);
        titleLabel.setFont(new Font(g, Font.BOLD, 11));
        JLabel lblValidProject = new JLabel("");
        projectPanel.add(lblValidProject, strings[129]);
        lblValidProject.setIcon(IconLoader2.loadIconFromDirAndName(strings[46], strings[171], 14));
        lblValidProject.setHorizontalAlignment(SwingConstants.CENTER);
        lblValidProject.setFont(new Font(g, Font.PLAIN, 11));
        titleField = new JTextField("");
        projectPanel.add(titleField, strings[89]);
        titleField.setEnabled(false);
        titleField.setEditable(false);
        titleField.setFont(new Font(g, Font.PLAIN, 11));
        titleField.setColumns(10);
        titleField.setBorder(BorderFactory.createCompoundBorder(titleField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        // The current project's name is handed to the path chooser, together with the base path
        // from settings.
        Artifact artifact = App.getInstance().getCurrentProject();
        String text = Localizer.format(strings[116]);

        pathChooser = new PathChooserPanel(this, settings.getBasePath(), artifact.getName(),
                text, "", strings[28], true, true, false);
        projectPanel.add(pathChooser, strings[98]);
        ChangeBinder.bind(pathChooser, false);
        JPanel archivePanel = new JPanel();
        archivePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
        panel.add(archivePanel, strings[101]);
        archivePanel.setLayout(new MigLayout("", strings[99], strings[80]));
        infoLabel = new JLabel("");
        archivePanel.add(infoLabel, strings[102]);
        infoLabel.setFont(new Font(g, Font.PLAIN, 11));
        JLabel label2 = new JLabel(Translator.translate(strings[15]));
        archivePanel.add(label2, strings[48]);
        label2.setFont(new Font(g, Font.PLAIN, 11));

        nameField = new JTextField();
        archivePanel.add(nameField, strings[155]);
        nameField.setEditable(false);
        nameField.setToolTipText(Translator.translate(strings[107]));
        nameField.setFont(new Font(g, Font.BOLD, 14));
        nameField.setColumns(10);
        JTextField jarBox = new JTextField();
        archivePanel.add(jarBox, strings[142]);
        jarBox.setEditable(false);
        jarBox.setEnabled(false);
        jarBox.setColumns(10);
        JPanel logPropertiesPanel = new JPanel();
        logPropertiesPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[32]), Translator.translate(strings[117]), TitledBorder.LEADING, TitledBorder.TOP, null));
        logPropertiesPanel.setLayout(new MigLayout(strings[113], strings[11], strings[51]));
        // Both boxes start disabled and unticked and mark the form modified when toggled.
        // saveSettings passes their states to the host's dialog registry.
        autoSaveCheck = new JCheckBox(Translator.translate(strings[57]));
        autoSaveCheck.setEnabled(false);
        autoSaveCheck.addActionListener(e -> markModified());
        logPropertiesPanel.add(autoSaveCheck, strings[145]);
        autoLoadCheck = new JCheckBox(Translator.translate(strings[126]));
        autoLoadCheck.setEnabled(false);
        autoLoadCheck.addActionListener(e -> markModified());
        autoLoadCheck.setSelected(false);
        logPropertiesPanel.add(autoLoadCheck, strings[59]);
        panel.add(logPropertiesPanel, strings[154]);
        return panel;
    }

    /**
     * Builds the Sharing tab: a location section with a chooser button and a custom-name option,
     * then a mirror section. It copies fileField's border, so createGeneralPanel must already have
     * run.
     */
    private Component createSharingPanel(String g) {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("", strings[109], strings[9]));

        JPanel jarPanel = new JPanel();
        jarPanel.setPreferredSize(new java.awt.Dimension(503, 90));
        jarPanel.setBounds(3, 339, 581, 119);
        JLabel label3 = new JLabel(Translator.translate(strings[138]));
        label3.setOpaque(true);
        label3.setFont(label3.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        jarPanel.setBorder(new LabeledBorder(label3, jarPanel, BorderFactory.createEtchedBorder()));
        panel.add(jarPanel, strings[101]);
        jarPanel.setLayout(new MigLayout(strings[96], strings[52], strings[139]));
        locationLabel = new JLabel(Translator.translate(strings[40]));
        locationLabel.setToolTipText(null);
        locationLabel.setFont(new Font(g, Font.ITALIC, 11));
        jarPanel.add(locationLabel, strings[8]);
        locationStatusLabel = new JLabel("");
        locationStatusLabel.setIcon(IconLoader2.loadIconFromDirAndName(strings[46], strings[171], 14));
        locationStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        locationStatusLabel.setFont(new Font(g, Font.PLAIN, 11));
        jarPanel.add(locationStatusLabel, strings[173]);
        locationField = new JTextField();
        locationField.addKeyListener(new LocationKeyListener(this));
        locationField.setFont(new Font(g, Font.PLAIN, 11));
        locationField.setColumns(10);
        locationField.setBorder(BorderFactory.createCompoundBorder(fileField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        jarPanel.add(locationField, strings[92]);
        JButton jarButton = new JButton("");
        jarPanel.add(jarButton, strings[97]);
        jarButton.setMaximumSize(new Dimension(30, 30));
        jarButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[46], strings[66], 24));
        // The button is disabled while the settings report the location as locked.
        jarButton.setEnabled(!settings.isLocationLocked());

        // Suspends the host's dialog registry before opening the chooser. On approve it uses the
        // same parent-directory fallback, sets modified and locationDirty, and re-validates at
        // once so Apply reflects the new path.
        jarButton.addActionListener(e -> {
            host.getDialogs().suspend();
            File path2 = new File(locationField.getText());
            JFileChooser fc2 = new FileChooser();
            fc2.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            fc2.setCurrentDirectory(path2.getAbsoluteFile());
            fc2.setSelectedFile(path2.getAbsoluteFile());
            fc2.setDialogTitle(Translator.translate(strings[78]));
            fc2.setApproveButtonText(Translator.translate(strings[174]));
            int result = fc2.showOpenDialog(this);
            requestFocus();

            switch (result) {
                case JFileChooser.APPROVE_OPTION -> {
                    if (fc2.getSelectedFile() != null) {
                        if (fc2.getSelectedFile().exists())
                            path2 = fc2.getSelectedFile();
                        else path2 = new File(fc2.getSelectedFile().getParent());
                        locationField.setText(path2.getAbsolutePath());
                        modified = true;
                        locationDirty = true;
                        updateControls();
                    }
                }
            }
            fc2.removeAll();
        });
        JPanel browserPanel = new JPanel();
        jarPanel.add(browserPanel, strings[161]);
        browserPanel.setLayout(new MigLayout(strings[96], strings[156], strings[124]));
        // Starts disabled. Its state is still written as the custom-name flag on save, and
        // populateFields loads it from the settings.
        enabledCheck = new JCheckBox(Translator.translate(strings[19]));
        enabledCheck.setEnabled(false);
        browserPanel.add(enabledCheck, strings[119]);
        customNameLabel = new JLabel(Translator.translate(strings[81]));
        browserPanel.add(customNameLabel, strings[143]);

        nameField2 = new JTextField();
        nameField2.addKeyListener(new DirectoryKeyListener(this));
        browserPanel.add(nameField2, strings[147]);
        nameField2.setColumns(10);

        JPanel mirrorPanel = new JPanel();
        mirrorPanel.setPreferredSize(new java.awt.Dimension(503, 90));
        mirrorPanel.setBounds(3, 339, 581, 119);
        JLabel label1 = new JLabel(Translator.translate(strings[67]));
        label1.setOpaque(true);
        label1.setFont(label1.getFont().deriveFont(Font.BOLD | Font.ITALIC));
        mirrorPanel.setBorder(new LabeledBorder(label1, mirrorPanel, BorderFactory.createEtchedBorder()));
        panel.add(mirrorPanel, strings[100]);
        mirrorPanel.setLayout(new MigLayout(strings[96], strings[158], strings[140]));
        mirrorLabel = new JLabel(Translator.translate(strings[132]));
        mirrorLabel.setToolTipText(null);
        mirrorLabel.setFont(new Font(g, Font.ITALIC, 11));
        mirrorPanel.add(mirrorLabel, strings[36]);
        mirrorStatusLabel = new JLabel("");
        mirrorStatusLabel.setIcon(IconLoader2.loadIconFromDirAndName(strings[46], strings[171], 14));
        mirrorStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mirrorStatusLabel.setFont(new Font(g, Font.PLAIN, 11));
        mirrorPanel.add(mirrorStatusLabel, strings[135]);
        mirrorField = new JTextField();
        mirrorField.addKeyListener(new MirrorKeyListener(this));
        mirrorField.setFont(new Font(g, Font.PLAIN, 11));
        mirrorField.setColumns(10);
        mirrorField.setBorder(BorderFactory.createCompoundBorder(fileField.getBorder(), BorderFactory.createEmptyBorder(0, 5, 0, 0)));
        mirrorPanel.add(mirrorField, strings[92]);
        JButton mirrorButton = new JButton("");
        mirrorPanel.add(mirrorButton, strings[141]);
        mirrorButton.setMaximumSize(new Dimension(30, 30));
        mirrorButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[46], strings[66], 24));
        mirrorButton.setEnabled(!settings.isMirrorLocked());
        // The read-only export path row is added only when the export format has a selection.
        // Otherwise exportPathField stays null.
        AppContext2.getInstance();
        if (AppContext2.getExportFormat().getSelection() != null) {
            mirrorPanel.add(new JLabel(Translator.translate(strings[162])), strings[25]);
            exportPathField = new JTextField();
            exportPathField.setEditable(false);
            exportPathField.setText(AppContext2.getExportFormat().getSelection().getPath().toString());
            mirrorPanel.add(exportPathField, strings[86]);
            exportPathField.setColumns(10);
        }
        // Works like the location handler, but for the mirror field and mirrorDirty. This chooser
        // is also constructed with the starting directory.
        mirrorButton.addActionListener(e -> {
            host.getDialogs().suspend();
            File path2 = new File(mirrorField.getText());
            JFileChooser fc = new FileChooser(path2.getAbsoluteFile());
            fc.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
            fc.setCurrentDirectory(path2.getAbsoluteFile());
            fc.setSelectedFile(path2.getAbsoluteFile());
            fc.setDialogTitle(Translator.translate(strings[168]));
            fc.setApproveButtonText(Translator.translate(strings[5]));
            int result = fc.showOpenDialog(this);
            requestFocus();
            if (result == JFileChooser.APPROVE_OPTION) {
                if (fc.getSelectedFile() != null) {
                    if (fc.getSelectedFile().exists())
                        path2 = fc.getSelectedFile();
                    else path2 = new File(fc.getSelectedFile().getParent());
                    mirrorField.setText(path2.getAbsolutePath());
                    modified = true;
                    mirrorDirty = true;
                    updateControls();
                }
            }
            fc.removeAll();
        });
        return panel;
    }

    /**
     * Builds the Interface tab: language combo, theme list, a tooltip toggle that takes effect at
     * once, and view mode radio buttons that follow the host's current mode.
     */
    private Component createInterfacePanel(String g) {

        JPanel panel = new JPanel();
        // Ignores events while the selection is still adjusting. A new index marks the form
        // modified, is remembered, and the theme switch is queued with invokeLater so it runs
        // after this selection event finishes. A cleared selection is reset to lastSelectedIndex.
        // That reset fires the listener again with an unchanged index, which returns early.
        listSelectionListener = e -> {
            if (e.getValueIsAdjusting()) return;
            if (!updating) modified = true;
            if (optionList.getSelectedIndex() != -1) {
                if (lastSelectedIndex == optionList.getSelectedIndex()) return;
                markModified();
                lastSelectedIndex = optionList.getSelectedIndex();
                SwingUtilities.invokeLater(this::applyLookAndFeel);
            } else {
                optionList.setSelectedIndex(lastSelectedIndex);
            }
        };

        panel.setLayout(new MigLayout("", strings[149], strings[157]));
        optionsPanel = new JPanel();
        panel.add(optionsPanel, strings[77]);
        optionsPanel.setLayout(new MigLayout("", strings[121], strings[62]));
        JLabel label = new JLabel(Translator.translate(strings[60]));
        optionsPanel.add(label, strings[74]);
        languageCombo = new LanguageSelector();
        optionsPanel.add(languageCombo, strings[165]);
        // Ignored until construction has finished. Afterwards it switches the translator's locale,
        // broadcasts it to listeners such as the one registered in the constructor, shows an
        // information message, and marks the form modified. lastLanguage is compared in finish to
        // decide whether the new language is saved.
        languageCombo.addActionListener(e -> {
            if (!initialized) return;
            String language = languageCombo.getSelected();
            lastLanguage = language;
            Locale newLocale = new Locale(language);
            Translator.setLocale(newLocale);
            LocaleBroadcaster.broadcast(newLocale);
            JOptionPane.showMessageDialog(this,
                    Translator.translate(strings[153]),
                    Translator.translate(strings[7]),
                    JOptionPane.INFORMATION_MESSAGE);
            markModified();
            updateLanguage();
        });

        JLabel theme = new JLabel(Translator.translate(strings[58]));
        optionsPanel.add(theme, strings[112]);

        // The first theme is selected before the listener is attached, so this initial selection
        // does not count as a change.
        optionList = new JList<>(LookAndFeelSetup.themeClassNames);
        optionsPanel.add(optionList, strings[49]);
        optionList.setFont(new Font(g, Font.PLAIN, 12));
        optionList.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));

        optionList.setSelectedIndex(0);
        optionList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        optionList.addListSelectionListener(listSelectionListener);
        interfaceOptionCheck = new JCheckBox(Translator.translate(strings[61]));
        interfaceOptionCheck.setEnabled(false);
        optionsPanel.add(interfaceOptionCheck, strings[91]);

        interfaceOptionCheck.setSelected(true);
        JCheckBox checkBox = new JCheckBox(Translator.translate(strings[64]));
        optionsPanel.add(checkBox, strings[106]);
        // Turns tooltips on or off application-wide as soon as it is clicked, not when Apply is
        // pressed. setSelected below does not fire ActionEvents, so the initial tick does not mark
        // the form modified.
        checkBox.addActionListener(e -> {
            markModified();
            ToolTipManager.sharedInstance().setEnabled(checkBox.isSelected());
        });
        checkBox.setSelected(true);

        viewModeLabel = new JLabel(Translator.translate(strings[170]));

        optionsPanel.add(viewModeLabel, strings[42]);

        // The group keeps exactly one mode selected. The preselection below uses setSelected,
        // which fires no action events, so onViewChanged does not run during construction. Any
        // host mode other than 16 or 48 selects the fullscreen button.
        ButtonGroup viewGroup = new ButtonGroup();
        desktopModeButton = new JRadioButton(Translator.translate(strings[163]));
        optionsPanel.add(desktopModeButton, strings[39]);
        fullscreenModeButton = new JRadioButton(Translator.translate(strings[54]));
        optionsPanel.add(fullscreenModeButton, strings[87]);
        translucentModeButton = new JRadioButton(Translator.translate(strings[37]));
        optionsPanel.add(translucentModeButton, strings[131]);
        viewGroup.add(desktopModeButton);
        viewGroup.add(fullscreenModeButton);
        viewGroup.add(translucentModeButton);
        desktopModeButton.addActionListener(this::onViewChanged);
        fullscreenModeButton.addActionListener(this::onViewChanged);
        translucentModeButton.addActionListener(this::onViewChanged);
        // Host view modes: 16, 32 and 48
        if (host.getMode() == 16) {
            desktopModeButton.setSelected(true);
        }
        else if (host.getMode() == 48) {
            translucentModeButton.setSelected(true);
        }
        else {
            fullscreenModeButton.setSelected(true);
        }

        return panel;
    }

    /**
     * Builds the Apply and Cancel bar below the tabs and returns the Apply button, which is
     * assigned to the field. Making Apply the default button means Enter triggers finish(true).
     * Cancel goes through requestClose like Escape does.
     */
    private JButton createButtonBar(String g) {
        JPanel panel = new JPanel();
        panel.setBorder(null);
        panel.setBounds(0, 513, 589, 37);
        JButton applyButton;
        JButton button = applyButton = new JButton(Translator.translate(strings[3]));
        button.setIcon(IconLoader2.loadIconFromDirAndName(strings[46], strings[171], 24));
        button.setFont(new Font(g, Font.BOLD, 11));
        button.addActionListener(event -> finish(true));
        JButton cancelButton = new JButton(Translator.translate(strings[47]));
        cancelButton.addActionListener(e -> requestClose());
        panel.setLayout(new MigLayout("", strings[34], strings[150]));
        cancelButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[46], strings[159], 24));
        cancelButton.setActionCommand(strings[71]);
        panel.add(cancelButton, strings[101]);
        button.setActionCommand(strings[82]);
        panel.add(button, strings[23]);
        getRootPane().setDefaultButton(applyButton);
        getContentPane().add(panel, strings[100]);
        return applyButton;
    }

    /**
     * Builds a bordered panel in which only the first radio button is enabled, and it starts
     * selected. The three text fields are disabled, right-aligned and empty. The lbl1 and fld
     * variables are reused for each row.
     */
    private JPanel createSystemPanel() {
        JPanel systemPanel = new JPanel();
        systemPanel.setBorder(new TitledBorder(UIManager.getBorder(strings[30]), Translator.translate(strings[18]), TitledBorder.LEADING, TitledBorder.TOP, null));
        systemPanel.setLayout(new BorderSpec().columnConstraints(strings[148]).rowConstraints(strings[105]).build());
        JRadioButton jrb1 = new JRadioButton(Translator.translate(strings[169]));
        jrb1.setSelected(true);
        systemPanel.add(jrb1, strings[152]);
        JRadioButton jrb2 = new JRadioButton(Translator.translate(strings[104]));
        jrb2.setEnabled(false);
        systemPanel.add(jrb2, strings[35]);
        JLabel lbl1 = new JLabel(Translator.translate(strings[83]));
        systemPanel.add(lbl1, strings[0]);
        JLabel lbl2 = new JLabel(strings[53]);
        systemPanel.add(lbl2, strings[164]);
        JTextField fld = new JTextField();
        fld.setEnabled(false);
        fld.setText("");
        fld.setHorizontalAlignment(SwingConstants.RIGHT);
        fld.setColumns(10);

        systemPanel.add(fld, strings[17]);
        lbl1 = new JLabel(strings[33]);
        systemPanel.add(lbl1, strings[45]);
        fld = new JTextField();
        fld.setEnabled(false);
        fld.setText("");
        fld.setHorizontalAlignment(SwingConstants.RIGHT);
        fld.setColumns(10);

        systemPanel.add(fld, strings[123]);
        lbl1 = new JLabel(strings[69]);
        systemPanel.add(lbl1, strings[65]);
        fld = new JTextField();
        fld.setEnabled(false);
        fld.setText("");
        fld.setHorizontalAlignment(SwingConstants.RIGHT);
        fld.setColumns(10);
        systemPanel.add(fld, strings[13]);
        JCheckBox chk = new JCheckBox(Translator.translate(strings[31]));
        chk.setEnabled(false);
        systemPanel.add(chk, strings[4]);
        EmptyPanel pnl = new EmptyPanel();
        systemPanel.add(pnl, strings[134]);
        return systemPanel;
    }

    /**
     * Maps the selected button to a host mode and returns at once if the host is already in that
     * mode, so re-clicking the current mode saves nothing. Otherwise it saves the mode, refreshes
     * and stores the host layout, and reapplies the current theme by switching to themeNames[8]
     * and back to it. It then repaints the host and marks the form modified.
     */
    public void onViewChanged(ActionEvent actionEvent) {
        if (translucentModeButton.isSelected()) {
            if (host.getMode() == 48) {
                return;
            }
            host.setMode(48);
        } else if (desktopModeButton.isSelected()) {
            if (host.getMode() == 16) {
                return;
            }
            host.setMode(16);
        } else {
            if (host.getMode() == 32) {
                return;
            }
            host.setMode(32);
        }
        Preferences.saveMode(host.getMode());
        host.refreshLayout();
        host.saveState();
        String tm = LookAndFeelSetup.getTheme();
        LookAndFeelSetup.applyThemeByName(LookAndFeelSetup.themeNames[8]);
        LookAndFeelSetup.applyThemeByName(tm);
        host.repaintAll();
        SwingUtilities.updateComponentTreeUI(host.getComponent());
        markModified();
    }

    /**
     * Removes this dialog from the host's dialog registry before the window is released.
     */
    @Override
    public void dispose() {
        host.getDialogs().unregister(this);
        super.dispose();
    }

    /**
     * Registers the dialog with the host's registry when shown and removes it when hidden. This
     * happens before super.setVisible, which for this modal dialog does not return until the
     * dialog is hidden.
     */
    @Override
    public void setVisible(boolean visible) {
        if (visible) {
            host.getDialogs().register(this);
        } else {
            host.getDialogs().unregister(this);
        }
        super.setVisible(visible);
    }

    /**
     * Does nothing while fields are being filled in programmatically. Otherwise it enables Apply
     * directly, without validating. A later updateControls call can disable it again.
     */
    public void markModified() {
        if (updating) return;
        modified = true;
        if (applyButton != null) applyButton.setEnabled(true);
    }

    /**
     * Reloads field values from settings with updating set, so listeners treat them as loaded
     * rather than edited. Changes and dirty flags are cleared and Apply is disabled. The saved
     * language is read only while pendingLanguage is still empty. An empty custom name falls back
     * to the default name. Errors are logged, and populateFields runs afterwards either way and
     * clears updating.
     */
    public void reloadSettings() {
        this.updating = true;
        try {
            Artifact artifact = App.getInstance().getCurrentProject();
            modified = false;
            locationDirty = false;
            fileDirty = false;
            applyButton.setEnabled(false);

            if (pendingLanguage.isEmpty()) pendingLanguage = Preferences.getSavedLanguage();
            lastLanguage = pendingLanguage;

            pathField.setText(settings.getPathFor(artifact));
            pathField.setToolTipText(pathField.getText());
            useSysCheck.setSelected(settings.isUseSystemDefault());
            fileField.setText(settings.getOutputPath(artifact).toString());
            fileField.setToolTipText(fileField.getText());
            Context activeContext = Application.getContext();

            pathChooser.setPath(activeContext.getProjectDir().toString());
            String customName = settings.getCustomName();
            if (customName.equals("")) customName = settings.getDefaultName();
            nameField2.setText(customName);
            autoSaveCheck.setSelected(false);
            autoLoadCheck.setSelected(false);
        }catch(Exception e) {
            Log.log.error(Log.stackTrace(e));
        }
        populateFields();
    }

    /**
     * Returns false without touching anything if a validator fails. Otherwise it creates missing
     * directories, writes the field values to settings, and collects each failure as a line in
     * output. Any collected line produces an error dialog and a false result. Values already
     * written to settings above that point stay written.
     */
    private boolean saveSettings() {
        if (!validateInputs()) {
            return false;
        }

        String info = Localizer.format(strings[175]);
        String output = "";
        File newPath = new File(pathField.getText());
        // Missing base path and output directories are created. Only an exception adds an error
        // line; a false return from mkdirs does not.
        if (!newPath.exists()) {
            try {
                newPath.mkdirs();
            } catch (Exception x) {
                output += "\n" + info + newPath.getAbsolutePath();
                Log.log.error(output);
            }
        }
        File newDir = new File(fileField.getText());
        if (!newDir.exists()) {
            try {
                newDir.mkdirs();
            } catch (Exception x) {
                output += "\n" + info + newDir.getAbsolutePath();
                Log.log.error(output);
            }
        }
        if (!newDir.exists()) {
            try {
                newDir.mkdirs();
            } catch (Exception x) {
                output += "\n" + info + newDir.getAbsolutePath();
                Log.log.error(output);
            }
        }

        settings.setBasePath(pathField.getText());
        settings.setUseSystemFlag(String.valueOf(useSysCheck.isSelected()));
        if (!settings.isFileLocked()) {
            settings.setOutputPath(fileField.getText());
        }
        // The location is written only when its text differs from the stored path, ignoring case.
        // For example, C:\Data and c:\data count as unchanged. A missing new folder is created
        // first, and the path is stored only if no exception occurred.
        if (!locationField.getText().equalsIgnoreCase(settings.getLocationPath().toString())) {
            File newDir2 = new File(locationField.getText());
            if (!newDir2.exists()) {
                try {
                    newDir2.mkdirs();
                    settings.setLocationPath(locationField.getText());
                } catch (Exception x) {
                    output += "\n" + info + "\n" + newDir2.getAbsolutePath();
                    Log.log.error(output);
                }
            } else settings.setLocationPath(locationField.getText());
        }
        settings.setCustomNameFlag(String.valueOf(enabledCheck.isSelected()));
        if (!settings.isNameLocked()) {
            settings.setCustomName(nameField2.getText());
        }
        // Unlike the location, a missing mirror folder is not created. Its error line is added and
        // the stored mirror path is left unchanged.
        if (!mirrorField.getText().equalsIgnoreCase(settings.getMirrorPath().toString())) {
            File dir = new File(mirrorField.getText());
            if (!dir.exists()) {
                output += "\n" + Localizer.format(strings[38]) + "\n" + dir.getAbsolutePath();
                Log.log.error(output);
            } else settings.setMirrorPath(mirrorField.getText());
        }
        DialogRegistry c = getHost().getDialogs();
        c.setAutoSave(autoSaveCheck.isSelected());
        c.setAutoLoad(autoLoadCheck.isSelected());

        // Resets pendingLanguage to the saved language, so that finish can compare it with
        // lastLanguage to see whether the user picked a different one.
        pendingLanguage = Preferences.getSavedLanguage();
        if (!output.isEmpty()) {
            JOptionPane.showMessageDialog(this, output, strings[27], JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * On save, a failed saveSettings leaves the dialog open. Otherwise the language is saved if it
     * changed (for example, saved en with de picked saves de), then the window layout is stored,
     * the mirror path is exported when an export format is available, and settings are saved and
     * applied. Without save, host changes are reset and the fields reloaded. Both paths then clear
     * modified and dispose.
     */
    private void finish(boolean save) {
        if (save) {
            if (!saveSettings()) {
                setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
                return;
            }
            if (!lastLanguage.equals(pendingLanguage)) {
                Preferences.saveLanguage(lastLanguage);
            }
            if (!(themeName == null)) {
                settings.setLanguage(themeName);
            }
            WindowLayout.setWindowWidth(SizeConfig.getWidth());
            WindowLayout.setWindowHeight((int) SizeConfig.getHeight());
            WindowLayout.setWindowState(WindowState.getState());
            WindowLayout.setLeft(host.left);
            WindowLayout.setTop(host.top);
            WindowLayout.setSplitRatio(host.splitRatio);
            WindowLayout.setShowHidden(host.showHidden);
            WindowLayout.setRight(host.right);
            Artifact artifact = App.getInstance().getCurrentProject();
            File file = settings.getMirrorPath().toFile();
            AppContext2 context = AppContext2.getInstance();
            exporter = null;
            if (context != null) {
                exporter = AppContext2.getExportFormat();
            }
            if (exporter != null) {
                exporter.export(ExportFormat.DEFAULT, file);
            }
            settings.save();
            settings.apply(artifact);
        } else {
            host.resetChanges();
            reloadSettings();
        }
        modified = false;
        dispose();
    }

    /**
     * With no changes, no question is asked and answer stays NO_OPTION, so the dialog closes
     * through finish(false). Closing the confirm dialog returns CLOSED_OPTION, which no case
     * matches, so the settings dialog simply stays open, as it does for Cancel.
     */
    final void requestClose() {
        int answer = JOptionPane.NO_OPTION;
        if (modified) answer = JOptionPane.showConfirmDialog(this,
                Translator.translate(strings[10]),
                Translator.translate(strings[76]),
                JOptionPane.YES_NO_CANCEL_OPTION);
        switch (answer) {
            case JOptionPane.YES_OPTION:
                finish(true);
                break;
            case JOptionPane.NO_OPTION:
                finish(false);
                break;
            case JOptionPane.CANCEL_OPTION:
                setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
                return;
        }
    }

    /**
     * Runs later from the theme list listener. It switches to themeNames[8] and then to the theme
     * at lastSelectedIndex, records the resulting theme name, refreshes the host, updates every
     * displayable window's component tree, and packs this dialog to the new sizes. Failures are
     * logged at debug level only.
     */
    public void applyLookAndFeel() {
        try {
            LookAndFeelSetup.applyThemeByName(LookAndFeelSetup.themeNames[8]);
            LookAndFeelSetup.applyThemeByIndex(lastSelectedIndex);
            themeName = LookAndFeelSetup.getTheme();
            host.refreshLayout();
            host.saveState();
            host.repaintAll();
            SwingUtilities.updateComponentTreeUI(host.getComponent());
            for (Window window : Window.getWindows()) {
                if (window.isDisplayable()) {
                    SwingUtilities.updateComponentTreeUI(window);
                }
            }
            pack();
            markModified();
        } catch (Exception e) {
            Log.log.debug(Log.stackTrace(e));
        }
    }

    /**
     * Uses the lead selection index. getCellBounds returns null for -1 or an empty list, in which
     * case nothing scrolls.
     */
    public void scrollToSelected(final JList<?> list) {
        final int index = list.getLeadSelectionIndex();
        final Rectangle cellBounds = list.getCellBounds(index, index);
        if (cellBounds != null) {
            list.scrollRectToVisible(cellBounds);
        }
    }

    /**
     * An import counts as a user change, so it marks the form modified and re-validates to update
     * Apply.
     */
    @Override
    public void onImport(ImportEvent e) {
        modified = true;
        updateControls();
    }

    /**
     * Copies every value from settings into its field and disables the fields whose settings are
     * locked. It then clears updating and validates. During construction that validation does
     * nothing, because initialized is still false.
     */
    private void populateFields() {
        setTitle(Translator.translate(strings[151]));
        infoLabel.setText(Translator.translate(strings[146]));
        Artifact artifact = App.getInstance().getCurrentProject();
        nameField.setText(settings.getDefaultName());
        dirField.setText(settings.getProjectPath(artifact, false).toString());
        pathField.setText(settings.getPathFor(artifact));
        useSysCheck.setSelected(settings.isUseSystemDefault());
        fileField.setText(settings.getOutputPath(artifact).toString());
        fileField.setEnabled(!settings.isFileLocked());
        locationField.setText(settings.getLocationPath().toString());
        locationField.setEnabled(!settings.isLocationLocked());
        locationField.setToolTipText(locationField.getText());
        enabledCheck.setSelected(settings.isNameEnabled());
        nameField2.setText(settings.getCustomName());
        nameField2.setEnabled(!settings.isNameLocked());
        mirrorField.setText(settings.getMirrorPath().toString());
        mirrorField.setEnabled(!settings.isMirrorLocked());
        mirrorField.setToolTipText(mirrorField.getText());
        updating = false;
        updateControls();
    }

    /**
     * An empty language code falls back to a default from the string table. updateControls runs
     * while updating is true, so only the Apply state is recomputed and the path validation is
     * skipped.
     */
    private void updateLanguage() {
        updating = true;
        String localeCode = Translator.getLocale().getLanguage();
        if (localeCode.equals("")) localeCode = strings[68];
        languageCombo.setLanguage(localeCode);
        updateControls();
        updating = false;
    }

    /**
     * Showing the dialog goes through the overridden setVisible, so it is registered with the
     * host's dialog registry.
     */
    public void bringToFront() {
        setVisible(true);
        toFront();
    }

    /**
     * Reports true for every key event without looking at it.
     */
    @Override
    public boolean handleKeyEvent(KeyEvent e) {
        return true;
    }

    // Decodes the dialog's string table from two encoded blocks.
    static {
        // The table has 180 slots and count is the next free one. Each chunk is one string, and
        // its length comes from the char just before it. Only the first block's first length is
        // set here, in chunkLength.
        String[] decoded = new String[180];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        char chunkLength = ' ';
        int pos = -1;
        int key = 22;
        boolean lastBlock = false;
        while (dataLength > 0) {
            // pos is advanced past the length char before the chunk is read, which is why it
            // starts at -1.
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                // Each char is XORed with key ^ mask, where the mask cycles through seven
                // constants by position within the chunk. For example, position 8 gives 8 % 7 = 1,
                // so mask 60 and XOR value 22 ^ 60 with the first key.
                switch (index % 7) {
                    case 0:
                        mask = 10;
                        break;
                    case 1:
                        mask = 60;
                        break;
                    case 2:
                        mask = 111;
                        break;
                    case 3:
                        mask = 24;
                        break;
                    case 4:
                        mask = 78;
                        break;
                    case 5:
                        mask = 69;
                        break;
                    default:
                        mask = 115;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            // Strings are interned after decoding, so equal entries share one instance.
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            // If more data follows, the char at pos gives the next chunk's length and the loop
            // continues.
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            // When the first block runs out, the loop switches to the second block with its own
            // starting length and key 52. lastBlock makes the loop stop when that block runs out.
            if (lastBlock) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '\u0013';
            pos = -1;
            key = 52;
            lastBlock = true;
        }
        strings = decoded;
        // Both statics are set explicitly here. A dialog built later replaces optionList, and the
        // constructor starts from tab 0 until one is chosen.
        optionList = null;
        selectedTab = 0;
    }

}
