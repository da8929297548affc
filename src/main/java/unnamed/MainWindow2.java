/*
 * Builds and shows a single Swing window with a filterable tree table of dataset entries and a
 * toolbar that imports a directory or a file into a new view, keeps the window on top, and sets
 * display brightness and contrast. The static initializer fills the string table that every label,
 * key and log message is read from, and sets the default window size and the always-on-top state.
 * `launch` creates the window once and then reuses it, so the constructor runs only for the first
 * host given. Imports go through `ActionController`: directory imports run on a background thread
 * and then finish on the Swing event thread, while file imports run directly on the calling
 * thread.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JToolBar;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

public class MainWindow2
implements KeyHandler, Supplier<JFrame> {
    /**
     * Starts null and is set in the constructor by casting the registry passed to `launch`, so
     * that registry must also be an `AppContext2`.
     */
    private AppContext2 host = null;
    /**
     * While true, `handleKeyEvent` consumes navigation keys and `isInputEnabled` reports false.
     */
    boolean inputBlocked = false;
    JRadioButton toggleButton = null;
    /**
     * Shared by every `launch` call, so only the first caller's host and settings shape the
     * window.
     */
    private static MainWindow2 instance;
    /**
     * Starting folder for both file choosers; only a successful directory choice updates it.
     */
    private static File lastDirectory;
    static boolean alwaysOnTop;
    static Dimension windowSize;
    /**
     * Fallback filter order, used when no saved order exists.
     */
    private static final String[] defaultLabels;
    private static final String[] strings;
    private ActionController controller;
    JFrame frame;
    private JToolBar toolBar;
    /**
     * Mirrors the toolbar check box and is passed to the directory import; it resets to false
     * whenever the toolbar is rebuilt.
     */
    private boolean flagged;
    private static boolean testMode;
    public AppContext2 getHost() {
        return this.host;
    }

    /**
     * If a window already exists, the new host is ignored and the existing frame is shown again.
     */
    public static void launch(DialogRegistry host) {
        if (instance == null) {
            instance = new MainWindow2(host);
        }
        instance.display();
    }

    /**
     * Order matters here: the context's cache and history are cleared before any view is built,
     * and `host` is assigned only after `ContentPane` receives `this`, so the pane must not read
     * the host while it is being built.
     */
    private MainWindow2(DialogRegistry host) {
        this.host = null;
        this.inputBlocked = false;
        this.toggleButton = null;
        Context context = Application.getContext();
        DatasetFactory factory = context.getDatasetFactory();
        context.clearCache();
        context.clearHistory();
        JFrame owner = host.getFrame();
        this.frame = new ContentPane(this);
        this.host = (AppContext2) host;
        this.frame.addWindowFocusListener(new FocusListener(this));
        this.controller = new ActionController(this.host, context);
        URL iconDir = ResourceLocator.findPrefixedResource(strings[2]);
        ArrayList<Image> icons = new ArrayList<>();
        // Six icon sizes from 10 to 20 in steps of 2 let the platform pick the best fit for each
        // place the icon is shown.
        icons.add(IconLoader2.loadIconFromUrl("", iconDir, 10).getImage());
        icons.add(IconLoader2.loadIconFromUrl("", iconDir, 12).getImage());
        icons.add(IconLoader2.loadIconFromUrl("", iconDir, 14).getImage());
        icons.add(IconLoader2.loadIconFromUrl("", iconDir, 16).getImage());
        icons.add(IconLoader2.loadIconFromUrl("", iconDir, 18).getImage());
        icons.add(IconLoader2.loadIconFromUrl("", iconDir, 20).getImage());
        this.frame.setIconImages(icons);
        String headerText = Localizer.get(strings[42], new Object[0]);
        String footerText = strings[90];
        TreeBuilder builder = factory.createTreeBuilder();
        builder.setFlattened(true);
        Bundle root = builder.getRootBundle();
        // The column keys, expand flag and indent size are read before `loadDefaults` runs, so
        // they reflect the settings as stored, while the sort keys and default properties are read
        // after it.
        String[] columnKeys = Settings3.getColumnKeys();
        boolean expandAll = Settings3.isExpandedByDefault();
        int maxDepth = Settings3.getIndentSize();
        Settings3.loadDefaults();
        PropertyMap typeMap = ColumnFactory.createFieldTypes(columnKeys);
        PropertyMap distributionMap = ColumnFactory.createFieldKinds(columnKeys);
        ArrayList<String> sortingRules = Settings3.getSortKeys();
        PropertyMap defaultProperties = Settings3.getDefaultProperties();
        TreeModel model = new TreeModel(root, columnKeys);
        model.addTreeModelListener(new TreeListener());
        TreeTable tree = new TreeTable(builder, model, Settings3.columnSettings, expandAll, maxDepth, typeMap, distributionMap, sortingRules, defaultProperties);
        Application.getSelection().setTreeTable(tree);
        App.getWindow().register(tree);
        tree.setSource(this.host.getSource());
        tree.setAutoCreateRowSorter(true);
        tree.setHorizontalScrollEnabled(true);
        tree.expandAll();
        // Splitting on an empty pattern turns each character of the saved order into its own key.
        String[] orderedKeys = defaultLabels;
        String cachedOrder = Settings3.getSavedOrder();
        if (cachedOrder != null) {
            orderedKeys = cachedOrder.split("");
        }
        FilterPanel listing = new FilterPanel(this.host, orderedKeys);
        listing.addFilterListener(tree);
        JPanel content = new JPanel(new BorderLayout());
        content.add((Component)listing, strings[103]);
        content.add(new JScrollPane(tree), strings[41]);
        // Replaces the shared settings properties with the builder, tree, content panel, header
        // and footer, so other code can reach this window's parts through `Settings3`.
        PropertyMap latestSettings = new PropertyMap();
        latestSettings.put(strings[12], builder);
        latestSettings.put(strings[4], tree);
        latestSettings.put(strings[92], content);
        latestSettings.put((Object) strings[38], (Object) headerText);
        latestSettings.put((Object) strings[55], (Object) footerText);
        Settings3.properties = latestSettings;
        builder.setSelectionListener(null);
        JToolBar bar = this.toolBar = this.createToolBar();
        // The page-list button is found by its name; until the controller has a tree, that button
        // stays disabled, and `processDirectory` enables it after an import.
        if (this.controller.getTree() == null) {
            for (Component component : bar.getComponents()) {
                if (component.getName() != strings[105]) continue;
                component.setEnabled(false);
            }
        }
        Container container = this.frame.getContentPane();
        container.add(strings[88], bar);
        this.frame.getContentPane().add(strings[9], content);
        this.frame.setTitle(Localizer.get(strings[77], new Object[0]));
        this.frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // `pack` lays out the components first; `setSize` then replaces the packed size with the
        // stored window size, 1000 by 800 by default.
        this.frame.pack();
        this.frame.setSize(windowSize);
        this.frame.setLocationRelativeTo(owner);
        this.frame.setAlwaysOnTop(alwaysOnTop);
        this.frame.toFront();
    }

    /**
     * Removing the old bar before adding the new one keeps a single toolbar in the north slot; the
     * new bar starts with the check box cleared and `flagged` reset to false.
     */
    final void rebuildToolBar() {
        if (this.toolBar != null) {
            this.frame.getContentPane().remove(this.toolBar);
        }
        this.toolBar = this.createToolBar();
        this.frame.getContentPane().add(strings[88], this.toolBar);
    }

    public void display() {
        this.frame.setVisible(true);
        this.frame.revalidate();
        this.frame.repaint();
    }

    /**
     * Every button shares the same image path and size; the size falls back to 32 when the
     * configured value is zero or negative.
     */
    private JToolBar createToolBar() {
        JToolBar bar = new JToolBar(JToolBar.HORIZONTAL);
        bar.setFloatable(false);
        String imagepath = strings[96];
        String alternateImage = null;
        int size = AppInfo.getButtonSize();
        if (size <= 0) {
            size = 32;
        }
        String groupKey = strings[81];
        String role = strings[110];
        String selectedKey = strings[89];
        String disabledKey = strings[56];
        Localizer tooltip = new Localizer(strings[27]);
        ToggleHandler toggleListener = new ToggleHandler(this, "");
        this.toggleButton = ButtonFactory.createRadioButton(Localizer.DEFAULT, groupKey, role, selectedKey, disabledKey, imagepath, alternateImage, toggleListener, tooltip, size);
        // The toggle starts in the current always-on-top state, so rebuilding the bar keeps it in
        // step with the frame.
        this.toggleButton.setSelected(alwaysOnTop);
        bar.add(this.toggleButton);
        bar.add(this.createSeparator());
        String role2 = strings[109];
        String style = strings[34];
        String disabledKey2 = strings[11];
        String selectedKey2 = strings[75];
        Localizer tooltip2 = new Localizer(strings[44]);
        bar.add(ButtonFactory.createButton(null, role2, style, disabledKey2, selectedKey2, imagepath, alternateImage, ButtonFactory.createAction(this::processDirectory), tooltip2, size));
        // The file-import button is added only when native support is reported; the
        // directory-import button is always added.
        if (NativeSupport.isSupported()) {
            Localizer tooltip4 = new Localizer(strings[84]);
            bar.add(ButtonFactory.createButton(null, role2, style, disabledKey2, selectedKey2, imagepath, alternateImage, ButtonFactory.createAction(this::importFromFile), tooltip4, size));
        }
        bar.add(this.createSeparator());
        String title = strings[58];
        String logo = strings[68];
        String description = strings[32];
        String scaling = strings[49];
        Localizer tooltip5 = new Localizer(strings[19]);
        JButton pageMenuButton = ButtonFactory.createButton(null, title, logo, description, scaling, imagepath, alternateImage, ButtonFactory.createAction(() -> {
            PageListWindow dialog = new PageListWindow(this.frame, this.controller);
            dialog.show();
        }), tooltip5, size);
        pageMenuButton.setName(strings[105]);
        if (this.controller.getTree() == null) {
            pageMenuButton.setEnabled(false);
        }
        bar.add(pageMenuButton);
        // Reset here so the field matches the new, unchecked box.
        this.flagged = false;
        JCheckBox checkBox = new JCheckBox(strings[16]);
        checkBox.addActionListener(e -> {
            this.flagged = checkBox.isSelected();
        });
        bar.add(checkBox);
        bar.add(Box.createHorizontalGlue());
        double brightness = DisplaySettings.getBrightness();
        // `SpinnerNumberModel` throws `IllegalArgumentException` when the initial value is outside
        // its bounds, so the stored brightness must lie between 1 and 10; the contrast below must
        // lie between 1 and 20.
        SpinnerNumberModel brightnessModel = new SpinnerNumberModel(brightness, 1.0, 10.0, 1.0);
        // The spinner value is a `Double`, so its text, for example "3.0", parses back to 3.0 in
        // `applySecondary`.
        brightnessModel.addChangeListener(e -> this.applySecondary(brightnessModel.getValue().toString()));
        bar.add(new JLabel(strings[59]));
        JSpinner brightnessSpinner = new JSpinner(brightnessModel);
        brightnessSpinner.setMaximumSize(new Dimension(150, 25));
        bar.add(brightnessSpinner);
        double contrast = DisplaySettings.getContrast();
        SpinnerNumberModel contrastModel = new SpinnerNumberModel(contrast, 1.0, 20.0, 1.0);
        contrastModel.addChangeListener(e -> this.applyPrimary(contrastModel.getValue().toString()));
        bar.add(new JLabel(strings[69]));
        JSpinner contrastSpinner = new JSpinner(contrastModel);
        contrastSpinner.setMaximumSize(new Dimension(150, 25));
        bar.add(contrastSpinner);
        String shortcut = strings[18];
        String shortcutPath = strings[74];
        String tooltipPath = strings[74];
        String mnemonicKey = strings[74];
        Localizer tooltip17 = new Localizer(strings[46]);
        // This button gets no action, so clicking it runs no handler from this class.
        bar.add(ButtonFactory.createButton(Localizer.DEFAULT, shortcut, shortcutPath, tooltipPath, mnemonicKey, imagepath, alternateImage, null, tooltip17, size));
        return bar;
    }

    /**
     * Parses the spinner text and stores it as the contrast; text that will not parse is logged
     * and the stored contrast stays as it was.
     */
    private void applyPrimary(String value) {
        try {
            double contrast = Double.parseDouble(value);
            DisplaySettings.setContrast(contrast);
        }
        catch (NumberFormatException e) {
            Log.log.error(strings[60] + value + strings[97]);
        }
    }

    /**
     * The brightness counterpart of `applyPrimary`, with the same failure rule.
     */
    private void applySecondary(String value) {
        try {
            double brightness = Double.parseDouble(value);
            DisplaySettings.setBrightness(brightness);
        }
        catch (NumberFormatException e) {
            Log.log.error(strings[91] + value + strings[102]);
        }
    }

    private JToolBar.Separator createSeparator() {
        return new JToolBar.Separator(new Dimension(30, 10));
    }

    @Override
    public boolean handleKeyEvent(KeyEvent e) {
        if (!this.inputBlocked) {
            return false;
        }
        switch (e.getKeyCode()) {
            case 35: 
            case 36: 
            case 37: 
            case 38: 
            case 39: 
            case 40: {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isInputEnabled() {
        return !this.inputBlocked;
    }

    @Override
    public JFrame get() {
        return this.frame;
    }

    /**
     * Runs on the calling thread. Each entry is handed to the controller, which sorts successes
     * into per-kind queues; then each kind is imported into one new view, and listeners are told
     * its structure changed.
     */
    private void importFromFile() {
        FileChooser selector = new FileChooser(lastDirectory);
        selector.setDialogTitle(strings[13]);
        selector.setFileSelectionMode(FileChooser.FILES_ONLY);
        selector.setAcceptAllFileFilterUsed(false);
        // In test mode, null entries are counted and skipped; otherwise they are counted and then
        // still passed on to the controller.
        boolean skipNullEntries = MainWindow2.isTestMode();
        selector.addChoosableFileFilter(new FileNameExtensionFilter(strings[7], strings[15], strings[67]));
        if (selector.showDialog(this.frame, strings[72]) == FileChooser.APPROVE_OPTION) {
            SortOrder[] kinds;
            Context context = Application.getContext();
            File chosen = selector.getSelectedFile();
            // A choice that is not an existing regular file ends the import silently, before any
            // view is created.
            if (chosen == null || !chosen.isFile()) {
                return;
            }
            if (!chosen.exists()) {
                return;
            }
            List<FileEntry> entries = FileEntry.readEntries(chosen.toPath());
            // An empty or unreadable list is logged as an error, and no view is created.
            if (Lists.isEmpty(entries)) {
                Log.log.error(Lists.format(strings[73], chosen));
                return;
            }
            HashMap<SortOrder, List<String>> queues = new HashMap<SortOrder, List<String>>();
            Attachment target = this.createView(context);
            ArrayList<String> failedEntries = new ArrayList<String>();
            int skippedCount = 0;
            for (FileEntry entry : entries) {
                if (entry == null) {
                    ++skippedCount;
                    if (skipNullEntries) continue;
                }
                if (this.controller.importEntry(entry, context, queues)) continue;
                failedEntries.add(entry.getName());
            }
            // `importKind` is called for every `SortOrder` value, including kinds that received no
            // entries; for those, the list passed in is null.
            for (SortOrder kind : kinds = SortOrder.values()) {
                List<String> list = queues.get((Object)kind);
                this.controller.importKind(kind, target, list);
            }
            if (skippedCount > 0) {
                Log.log.warn(skippedCount + strings[28]);
            }
            int failureCount = failedEntries.size();
            if (failureCount > 0) {
                Log.log.warn(failureCount + strings[95]);
                // At most five failed names are logged. For 8 failures, the first 5 names are
                // shown together with the remaining 3; for 4 failures, all four are shown.
                String sample = failedEntries.stream().limit(5L).collect(Collectors.joining(strings[29]));
                if (failureCount > 5) {
                    Log.log.warn(Lists.format(strings[70], sample, failureCount - 5));
                } else {
                    Log.log.warn(strings[20] + sample + "");
                }
            }
            Log.log.info(strings[23] + chosen.toString());
            ChangeDispatcher dispatcher = target.getDispatcher();
            dispatcher.fire(Change.STRUCTURE_MODIFIED, target, false, null);
        }
    }

    /**
     * Clears the context and records the folder, then imports it on a background thread while a
     * progress dialog is shown; the page list, tree refresh and button enabling follow on the
     * event thread.
     */
    private void processDirectory() {
        FileChooser selector = new FileChooser(lastDirectory);
        selector.setDialogTitle(strings[25]);
        selector.setFileSelectionMode(FileChooser.DIRECTORIES_ONLY);
        selector.setAcceptAllFileFilterUsed(false);
        if (selector.showDialog(this.frame, strings[14]) == FileChooser.APPROVE_OPTION) {
            File directory = selector.getSelectedFile();
            if (directory == null || !directory.isDirectory()) {
                return;
            }
            Context context = Application.getContext();
            context.clearCache();
            context.clearHistory();
            // Set before the import starts, so the next chooser opens here even if the import
            // fails.
            lastDirectory = directory;
            Attachment target = this.createView(context);
            PanelFactory panelFactory = this.host.getPanelHost();
            ProgressDialog2 progressDialog = new ProgressDialog2(panelFactory);
            progressDialog.setTitle(Localizer.get(strings[86], new Object[0]));
            Consumer<Float> updater = value -> {
                progressDialog.setProgress(value);
                progressDialog.setStatus(Localizer.get(strings[31], new Object[0]));
            };
            // With no controller, nothing is imported, although the cache and history are already
            // cleared and a view has been created.
            if (this.controller != null) {
                panelFactory.register(progressDialog);
                progressDialog.show();
                // `runAsync` uses the common fork-join pool; passing `SwingUtilities::invokeLater`
                // as the executor makes the follow-up Swing work run on the event thread.
                CompletableFuture.runAsync(() -> this.controller.importFile(directory, target, this.flagged, updater)).thenApplyAsync(status -> {
                    PageListWindow dialog = new PageListWindow(this.frame, this.controller);
                    dialog.show();
                    this.controller.getTree().refresh(this.controller.getContext(), this.controller.getTarget(), this.controller.getOptions());
                    Component[] components = this.toolBar.getComponents();
                    for (Component component : components) {
                        if (component.getName() != strings[105]) continue;
                        if (!component.isEnabled()) {
                            component.setEnabled(true);
                        }
                    }
                    progressDialog.setStatus(Localizer.get(strings[100], new Object[0]));
                    panelFactory.unregister(progressDialog);
                    return true;
                }, SwingUtilities::invokeLater).exceptionally(error -> {
                    Log.log.error(Log.stackTrace(error));
                    panelFactory.unregister(progressDialog);
                    return false;
                });
            }
        }
    }

    /**
     * Creates an empty tag-element attachment with id 0 and the default flags for that type; each
     * import writes into a fresh one.
     */
    private Attachment createView(Context context) {
        ElementType type = ElementType.TagElements;
        PropertyMap flags = Defaults.buildFlags(type);
        return context.getDatasetFactory().create(type.getTypeName(), type.getTypeId(), 0L, flags).build();
    }

    /**
     * Builds the about text by joining table strings. `line` is an end-of-line followed by a
     * separator; scale values are put in with `String.format`, and icon descriptions are looked up
     * by settings key.
     */
    public String buildAboutText() {
        String eol = strings[106];
        String line = eol + strings[71];
        String text = strings[33] + strings[98];
        text = text + strings[101];
        text = text + strings[50];
        text = text + strings[10];
        text = text + strings[107];
        text = text + strings[64];
        text = (text = text + strings[30]) + strings[83] + strings[104] + strings[1];
        text = text + strings[93];
        text = text + strings[43];
        text = text + strings[21];
        text = text + line;
        text = text + strings[39];
        String buttonDesktopSize = String.format(strings[8], Settings3.getScaleX());
        String buttonDesktopIconSize = String.format(strings[99], Settings3.getScaleY());
        String appIcon = this.getIconDescription(strings[0]);
        text = text + strings[62] + appIcon + strings[94] + eol;
        text = text + strings[6];
        text = text + strings[78] + buttonDesktopIconSize + strings[65];
        text = String.valueOf(text) + line;
        String fileManagerIcon = this.getIconDescription(strings[76]);
        text = text + strings[63] + fileManagerIcon + strings[51] + eol;
        text = text + strings[53] + buttonDesktopSize + strings[24] + buttonDesktopIconSize + strings[80];
        text = text + strings[47];
        text = String.valueOf(text) + line;
        String iconPath = this.getIconDescription(strings[61]);
        text = text + strings[63] + iconPath + strings[51] + eol;
        text = text + strings[48] + buttonDesktopSize + strings[37];
        boolean inTestMode = MainWindow2.isTestMode();
        text = String.valueOf(text) + line;
        text = text + strings[26];
        text = text + strings[54];
        text = text + strings[66];
        text = text + strings[52];
        text = text + strings[36];
        text = String.valueOf(text) + line;
        text = text + strings[40];
        String keyIconPath = this.getIconDescription(strings[17]);
        text = text + strings[63] + keyIconPath + strings[51] + eol;
        text = String.valueOf(text) + strings[111];
        text = String.valueOf(text) + line;
        String gearPath = this.getIconDescription(strings[82]);
        text = text + strings[63] + gearPath + strings[51] + eol;
        text = text + strings[45];
        text = String.valueOf(text) + line;
        text = text + strings[54];
        text = text + strings[54];
        text = text + strings[66];
        text = text + strings[52];
        text = text + strings[85];
        text = text + strings[54];
        text = text + strings[3];
        text = String.valueOf(text) + line;
        text = text + strings[108];
        text = text + strings[22];
        // Each call outside test mode raises the shared counter by one, so building the text has a
        // side effect whenever the program runs live.
        if (!inTestMode) {
            int n = Counter.getCount();
            Counter.setCount(++n);
        }
        return text;
    }

    /**
     * Looks up the icon path in the column settings, loads the icon at size 32 and returns its
     * description with one table substring replaced; a missing description is logged and gives an
     * empty string.
     */
    private String getIconDescription(String key) {
        String path = (String) Settings3.columnSettings.get(key);
        ImageIcon icon = IconLoader2.loadIconFromDirAndName("", path, 32);
        String desc = icon.getDescription();
        if (desc != null) {
            return desc.replace(strings[87], strings[5]);
        }
        Log.log.error(strings[57] + key);
        return "";
    }

    public static void setTestMode(boolean value) {
        testMode = value;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    /**
     * Starts false, because the static initializer turns test mode on until `setTestMode(false)`
     * is called.
     */
    public static boolean isLive() {
        return !MainWindow2.isTestMode();
    }

    static {
        // The table holds up to 112 entries; `count` is the next free slot, in the order the
        // chunks appear.
        String[] decoded = new String[112];
        int count = 0;
        // Test mode is on by default, which turns off the about-text counter and lets file imports
        // skip null entries.
        setTestMode(true);
        // Decodes the packed string table: two blobs of length-prefixed chunks, each XOR-masked with its own key.
        String packed = "";
        int packedLength = "".length();
        // `offset` starts at -1 because each pass first steps over the character that held the
        // chunk length; the first chunk's length is given directly.
        int chunkLength = 8;
        int offset = -1;
        int key = 28;
        boolean secondBlob = false;
        while (packedLength > 0) {
            offset++;
            char[] chars = packed.substring(offset, offset + chunkLength).toCharArray();
            int pos = 0;
            do {
                int mask;
                // The mask repeats every seven positions, and each character is combined with both
                // the blob key and the mask for its position.
                switch (pos % 7) {
                    case 0:
                        mask = 88;
                        break;
                    case 1:
                        mask = 47;
                        break;
                    case 2:
                        mask = 124;
                        break;
                    case 3:
                        mask = 73;
                        break;
                    case 4:
                        mask = 110;
                        break;
                    case 5:
                        mask = 123;
                        break;
                    default:
                        mask = 26;
                        break;
                }
                chars[pos] = (char) (chars[pos] ^ (key ^ mask));
                pos++;
            } while (pos < chars.length);
            // Interning makes equal table entries share one instance.
            decoded[count++] = new String(chars).intern();
            offset += chunkLength;
            // When more text remains, the character just after a chunk gives the next chunk's
            // length; otherwise the loop either stops after the second blob or switches to it.
            if (offset < packedLength) {
                chunkLength = packed.charAt(offset);
                continue;
            }
            if (secondBlob) {
                break;
            }
            // The second blob starts over with its own text, a first chunk length of 7 and key 67.
            packed = "";
            packedLength = "".length();
            chunkLength = 7;
            offset = -1;
            key = 67;
            secondBlob = true;
        }
        // `strings` must be assigned before `defaultLabels`, which reads entry 35.
        strings = decoded;
        lastDirectory = null;
        alwaysOnTop = false;
        // Used as the frame size right after `pack` in the constructor.
        windowSize = new Dimension(1000, 800);
        defaultLabels = new String[]{strings[35]};
    }

}
