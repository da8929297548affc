/*
 * Builds a modal dialog with a read-only path field, a filter panel and the controller's results
 * table, an info panel and three radio buttons for row height. The constructor assembles the
 * components and ends by calling open(), which restores the path and mode from preferences, loads
 * that path through the controller, registers the dialog and shows it; because the dialog is
 * modal, the constructor returns only after it is hidden. Property changes on the results table
 * call refreshInfo(), which asks the controller for an Info and fills the labels. cancel() and
 * saveAndClose() both store the mode, save preferences, reset the filter panel and controller, and
 * dispose the dialog.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Objects;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class PathDialog extends JDialog implements PropertyChangeListener, Dismissible, KeyHandler {
	/**
	 * Shared by the Escape binding in the constructor, so pressing Escape follows the same path as
	 * the Cancel button.
	 */
	ActionListener cancelAction = ae -> cancel();
	private static final long serialVersionUID = 1L;
    private final AppContext2 controller;
    private final ResourceLocator settings;
    private final Preferences preferences;
    private JLabel l_status;
    private JLabel l_title;
    private JLabel l_path;
    private JRadioButton m_compact;
    private JRadioButton m_normal;
    private JRadioButton m_large;
    /**
     * refreshPath() skips loading while the field's path equals this value; refreshInfo() replaces
     * it with the project path when Lists.isEmpty reports it empty.
     */
    private @NotNull Path initialPath = Files2.emptyPath;
    protected AppSession session = null;
    private Info info = null;
    /**
     * Reset by open(), set true by saveAndClose() and by a refreshInfo() that finds an Info, and
     * set false by cancel() or by a refreshInfo() that throws.
     */
    private boolean accepted = false;
    private FilterPanel tablePanel = null;
    private JPanel scrollHolder = null;
    private final ButtonGroup modeGroup = new ButtonGroup();
    private JTextField t_path;
    /**
     * Decides the cancel button's label and icon, and whether the save button is created at all.
     */
    private @Nullable Context owner;

    public PathDialog(@Nullable Window f, @NotNull AppContext2 c, @NotNull Preferences p, @NotNull ResourceLocator s, @Nullable Context owner) {
        // Application modality makes setVisible(true) in open() block until the dialog is hidden.
        super(f, ModalityType.APPLICATION_MODAL);
        this.settings = Objects.requireNonNull(s);
        this.controller = Objects.requireNonNull(c);
        this.preferences = Objects.requireNonNull(p);
        this.owner = owner;
        setIconImage(Toolkit.getDefaultToolkit().getImage(PathDialog.class.getResource(strings[37])));
        setTitle(Translator.translate(strings[33]));
		addWindowListener(new WindowCloseListener(this));
        KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        this.rootPane.registerKeyboardAction(cancelAction, escapeKey, JComponent.WHEN_IN_FOCUSED_WINDOW);
        AppSession session = c.getSession();
        this.session = session;

        // Any exception while building is logged with its message only; open() is the last step,
        // so a failure here leaves the dialog unshown.
        try {
            this.setBounds(100, 100, 700, 600);
            this.getContentPane().setLayout(new MigLayout(strings[43], strings[17], strings[11]));
            JPanel rootPanel = new JPanel();
            this.getContentPane().add(rootPanel, strings[20]);
            rootPanel.setLayout(new MigLayout(strings[48], strings[45], strings[22]));
            {
                t_path = new JTextField();
                // Not editable, so the text changes only through setPathText() from stored
                // preferences.
                t_path.setEditable(false);
                rootPanel.add(t_path, strings[46]);
            }
            JButton btn_search;
            btn_search = new JButton();
            btn_search.setIcon(IconLoader2.loadIconFromDirAndName(strings[24], strings[13], 24));
            btn_search.setMaximumSize(new Dimension(30, 30));
            // Passes the path parsed from the field's current text at click time.
            btn_search.addActionListener(e -> BrowserLinks.open(this.getPath()));
            btn_search.setToolTipText(Translator.translate(strings[28]));
            rootPanel.add(btn_search, strings[0]);
            JPanel containerPanel = new JPanel();
            containerPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
            this.getContentPane().add(containerPanel, strings[66]);
            containerPanel.setLayout(new MigLayout("", strings[59], strings[16]));
            {
                JPanel p_filter = new JPanel();
                containerPanel.add(p_filter, strings[18]);
                p_filter.setLayout(new MigLayout(strings[48], strings[7], strings[5]));
                tablePanel = new FilterPanel(controller, controller.getColumnHeaders());
                // Filter changes in the panel are delivered to the controller's results table.
                tablePanel.addFilterListener(controller.getResultsTable());
                p_filter.add(tablePanel, strings[49]);


            }
            this.scrollHolder = new JPanel();
            containerPanel.add(scrollHolder, strings[9]);
            scrollHolder.setLayout(new MigLayout(strings[48], strings[50], strings[40]));
            // The same results table instance is also used for the mouse listener, the property
            // listener and the row height.
            JScrollPane scrollPane = new JScrollPane(controller.getResultsTable());
            controller.getResultsTable().setHorizontalScrollEnabled(true);
            scrollHolder.add(scrollPane, strings[18]);
            controller.getResultsTable().addMouseListener(new TableMouseListener(this));
            {
                JPanel infoPanel = new JPanel();
                infoPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
                containerPanel.add(infoPanel, strings[42]);
                infoPanel.setLayout(new MigLayout(strings[48], strings[40], strings[26]));
                this.l_title = new JLabel(strings[29]);
                l_title.setFont(new Font(strings[44], Font.BOLD, 11));
                infoPanel.add(l_title, strings[31]);
                l_path = new JLabel(strings[38]);
                l_path.setFont(new Font(strings[2], Font.ITALIC, 10));
                infoPanel.add(l_path, strings[51]);
                l_status = new JLabel(Translator.translate(strings[35]));
                l_status.setHorizontalAlignment(SwingConstants.CENTER);
                infoPanel.add(l_status, strings[21]);
                {
                    JPanel buttonPanel = new JPanel();
                    infoPanel.add(buttonPanel, strings[52]);
                    buttonPanel.setLayout(new MigLayout(strings[25], strings[19], strings[27]));
                    // With an owner the button gets one label and an icon; without one it gets a
                    // different label and no save button follows.
                    JButton cancelBtn = new JButton(Translator.translate(this.owner != null ? strings[6] : strings[12]));
                    if (owner != null) {
                        cancelBtn.setIcon(new ImageIcon(PathDialog.class.getResource(strings[23])));
                    }
                    buttonPanel.add(cancelBtn, strings[3]);
                    cancelBtn.addActionListener(e -> this.cancel());
                    cancelBtn.setActionCommand(strings[64]);
                    if (owner != null) {
                        JButton bt = new JButton(Translator.translate(strings[62]));
                        bt.setIcon(new ImageIcon(PathDialog.class.getResource(strings[15])));
                        buttonPanel.add(bt, strings[65]);
                        bt.addActionListener(e -> this.saveAndClose());
                        bt.setActionCommand(strings[4]);
                        // Makes Enter trigger save-and-close, but only when the save button
                        // exists.
                        this.getRootPane().setDefaultButton(bt);
                    }
                }
            }


            {
                JPanel modePanel = new JPanel();
                containerPanel.add(modePanel, strings[14]);
                modePanel.setLayout(new MigLayout(strings[41], strings[60], strings[36]));
                JLabel l = new JLabel(Translator.translate(strings[34]));
                modePanel.add(l, strings[58]);


                this.m_compact = new JRadioButton(Translator.translate(strings[8]));
                m_compact.addActionListener(e -> updateRowHeight());
                // Initial choice only; restoreSelection() in open() overrides it from preferences.
                m_compact.setSelected(true);
                modeGroup.add(m_compact);
                modePanel.add(m_compact, strings[67]);

                this.m_normal = new JRadioButton(Translator.translate(strings[39]));
                m_normal.addActionListener(e -> updateRowHeight());
                modeGroup.add(m_normal);
                modePanel.add(m_normal, strings[32]);

                this.m_large = new JRadioButton(Translator.translate(strings[56]));
                m_large.addActionListener(e -> updateRowHeight());
                modeGroup.add(m_large);
                modePanel.add(m_large, strings[10]);
                if (controller.getResultsTable() != null) {
                    // Registers the dialog so that any property change on the table runs
                    // refreshInfo().
                    controller.getResultsTable().addPropertyChangeListener(this);
                }
            }

            // Blocks here until the modal dialog is closed.
            open();
        } catch (Exception e) {
            Log.log.error(new StringBuilder(strings[54]).append(e.getMessage()).toString());
        }
    }

    final boolean hasOwner() {
        boolean has = owner != null;
        return has;
    }

    /**
     * The order matters: flags are cleared, loadSettings() fills the path field and mode,
     * refreshPath() then loads that path, and the dialog is registered before setVisible(true),
     * which blocks.
     */
    protected final void open() {
        try {
            dirty = false;
            accepted = false;
            loadSettings();
            refreshPath();
            setLocationRelativeTo(getParent());
            DialogRegistry.getInstance().register(this);
            setVisible(true);
            this.scrollHolder.requestFocus();
        } catch (Exception e) {
            Log.log.error(new StringBuilder(strings[57]).append(e.getMessage()).toString());
        }
    }

    public boolean isAccepted() {
        return accepted;
    }

    public Info getInfo() {
        return info;
    }

    /**
     * Paths.get throws InvalidPathException when the field text is not a valid path for the
     * platform.
     */
    protected @NotNull Path getPath() {
        Path path = Paths.get(t_path.getText());
        return path;
    }

    /**
     * A null directory leaves the field unchanged and returns false.
     */
    private boolean setPathText(@Nullable String dir) {
        if (dir == null) {
            return false;
        }
        t_path.setText(dir);
        return true;
    }

    /**
     * Returns true without loading when the path equals initialPath, loads it when it exists on
     * disk, and returns false otherwise; for example, a path to a missing file returns false and
     * nothing is opened.
     */
    public boolean refreshPath() {
        Path path = this.getPath();
        if (path.equals(initialPath)) {
            return true;
        }
        File file = path.toFile();
        if (file.exists()) {
            return loadPath(file.toPath());
        }

        return false;
    }

    /**
     * Shows the wait cursor around the synchronous openPath call and always returns true.
     */
    public boolean loadPath(Path path) {
        this.setCursor(new Cursor(Cursor.WAIT_CURSOR));
        controller.openPath(path);
        this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        return true;
    }

    /**
     * restoreSelection() runs before updateRowHeight() so that the height reflects the restored
     * mode.
     */
    private void loadSettings() {
        try {
            dirty = false;
            restoreSelection();
            updateRowHeight();
        } catch (Exception e) {
            Log.log.error(new StringBuilder(strings[57]).append(e.getMessage()).toString());
        }
    }

    /**
     * Maps the selected radio button to a stored mode string; normal is the fallback when neither
     * compact nor large is selected.
     */
    private String selectedMode() {
        String mode;
        if (m_compact.isSelected()) {
            mode = strings[63];
        } else if (m_large.isSelected()) {
            mode = strings[47];
        } else {
            mode = strings[61];
        }
        return mode;
    }

    private void saveMode() {
        String mode = this.selectedMode();
        preferences.setMode(mode);
    }

    /**
     * Picks a base height and adds half of it using integer division: compact 16 gives 24, normal
     * 20 gives 30, large 26 gives 26 + 13 = 39.
     */
    private void updateRowHeight() {
        int h = 20;
        if (m_compact.isSelected()) {
            h = 16;
        } else if (m_large.isSelected()) {
            h = 20 + 6;
        }
        controller.getResultsTable().setRowHeight(h + (h / 2));

    }

    /**
     * Fills the path field with the stored path for the current project and selects a mode button;
     * a mode that matches neither compared string selects normal.
     */
    private void restoreSelection() {
        Artifact artifact = App.getInstance().getCurrentProject();
        setPathText(preferences.getPathFor(artifact));
        String mode = preferences.getMode();
        if (mode.equals(strings[53])) {
            m_compact.setSelected(true);
        } else if (mode.equals(strings[1])) {
            m_large.setSelected(true);
        } else {
            m_normal.setSelected(true);
        }
    }

    /**
     * When true, cancel() asks for confirmation before closing.
     */
    private boolean dirty = false;

    @Override
    public void onImport(ImportEvent evt) {

    }

    @Override
    public void dispose() {
        DialogRegistry.getInstance().unregister(this);
        super.dispose();
    }


    @Override
    public boolean handleKeyEvent(KeyEvent ke) {
        boolean focused = true;

        return focused;
    }

    /**
     * Marks the dialog accepted, saves the mode and preferences, then disposes and resets; the
     * closing refreshInfo() can still set accepted back to false if it throws.
     */
    final void saveAndClose() {
        dirty = false;
        accepted = true;
        String mode = this.selectedMode();
        preferences.setMode(mode);
        Artifact artifact = App.getInstance().getCurrentProject();
        preferences.save();
        this.dispose();
        tablePanel.reset();
        controller.reset();
        refreshInfo();
    }


    /**
     * Without the dirty flag the option stays OK and the dialog closes at once; if the user
     * declines the confirmation, the close operation becomes DO_NOTHING_ON_CLOSE so the window
     * stays open.
     */
    final void cancel() {
        int opt = JOptionPane.OK_OPTION;
        if (dirty) {
            opt = JOptionPane.showConfirmDialog(this, Translator.translate(strings[55]), Translator.translate(strings[30]),
                    JOptionPane.OK_CANCEL_OPTION);
        }
        if (opt == JOptionPane.OK_OPTION) {
            controller.reset();

            dirty = false;
            accepted = false;
            this.saveMode();
            Artifact artifact = App.getInstance().getCurrentProject();
            preferences.save();
            tablePanel.reset();
            // Restores disposal on close, which an earlier declined confirmation may have switched
            // off.
            this.setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            this.dispose();
        } else {
            this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        }
    }

    /**
     * Resolves the current project's path, lets the controller build an Info, and shows the three
     * labels only when one exists. The full path is the project path resolved against the Info's
     * relative path: /proj with img/a.png gives /proj/img/a.png. An exception is logged at debug
     * level and clears accepted.
     */
    private void refreshInfo() {
        try {
            Path path;
            Artifact artifact = App.getInstance().getCurrentProject();
            path = preferences.resolvePath(artifact);
            if (Lists.isEmpty(initialPath)) {
                initialPath = path;
            }
            this.info = controller.createInfo();
            boolean infoExist = info != null;
            l_title.setVisible(infoExist);
            l_path.setVisible(infoExist);
            l_status.setVisible(infoExist);
            if (infoExist) {
                Path imagePath = info.getRelativePath();
                String fullpath = path.resolve(imagePath).toString();
                l_title.setText(info.getName());
                l_path.setText(imagePath.toString());
                l_path.setToolTipText(fullpath);
                l_status.setText("");
                l_status.setIcon(info.getIcon());
                l_status.setToolTipText(fullpath);
                accepted = true;
            }
        } catch (Exception e) {
            Log.log.debug(Log.stackTrace(e));
            accepted = false;
        }
    }

    /**
     * Reacts to every property change on the results table, whatever its property name.
     */
    public void propertyChange(PropertyChangeEvent evt) {
        refreshInfo();
    }

    /**
     * Filled once by the static block below; the constructor and the mode methods read it by
     * index.
     */
    private static final String[] strings;
    // Decodes the packed string table: two packed sources, each split into length-prefixed chunks.
    static {
        // Sized for 68 entries; si is the next slot to fill.
        String[] fos = new String[68];
        int si = 0;
        String s = "";
        int sLen = s.length();
        // l is the length of the chunk about to be read, and y is the per-source value mixed into
        // every character.
        int l = 8;
        int i = -1;
        int y = 109;
        boolean secondPart = false;
        for (; sLen > 0;) {
            i++;
            // i starts at -1 and is incremented before each read, so the first chunk spans [0, l);
            // after i += l, the character at i holds the next chunk's length, and the following
            // increment skips past it.
            String ls = s.substring(i, i + l);
            char[] c = ls.toCharArray();
            int j = 0;
            do {
                char d = c[j];
                char e;
                // The second key part is chosen by the character's position within the chunk,
                // cycling every 7 positions.
                switch (j % 7) {
                    case 0:
                        e = 24;
                        break;
                    case 1:
                        e = 4;
                        break;
                    case 2:
                        e = 33;
                        break;
                    case 3:
                        e = 30;
                        break;
                    case 4:
                        e = 43;
                        break;
                    case 5:
                        e = 29;
                        break;
                    default:
                        e = 95;
                }
                // Each character is XORed with y XOR the position key, so applying the same step
                // twice returns the input.
                c[j] = (char) (d ^ (y ^ e));
                j++;
            } while (j < c.length);
            fos[si++] = new String(c).intern();
            if ((i += l) < sLen) {
                l = s.charAt(i);
                continue;
            }
            // After the first source is used up, the loop restarts on the second source with a
            // 13-character first chunk and y = 8; when the second source is used up, it stops.
            if (secondPart) {
                break;
            }
            s = "";
            sLen = s.length();
            l = 13;
            i = -1;
            y = 8;
            secondPart = true;
        }
        strings = fos;
    }

}
