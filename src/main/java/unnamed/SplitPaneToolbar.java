package unnamed;

import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JToggleButton;
import javax.swing.plaf.basic.BasicSplitPaneUI;

public class SplitPaneToolbar extends BasePanel2 {

    private static final long serialVersionUID = 1L;

    JToggleButton mainToggle = null;
    @Deprecated
    JButton leftDividerButton = null;
    @Deprecated
    JButton rightDividerButton = null;

    private JButton actionButton = null;
    private JToggleButton dockToggle = null;
    private JToggleButton previewToggle = null;
    private JToggleButton extraToggle = null;
    private JButton spareButton = null;
    private static final String[] labels;

    // Decodes the label table from its two encoded parts.
    static {
        String[] decoded = new String[34];
        int count = 0;
        String data = "";
        int dataLength = "".length();
        char chunkLength = '\u000b';
        int pos = -1;
        int key = 127;
        boolean secondPart = false;
        while (dataLength > 0) {
            pos++;
            char[] chars = data.substring(pos, pos + chunkLength).toCharArray();
            int index = 0;
            do {
                int mask;
                switch (index % 7) {
                    case 0:
                        mask = 121;
                        break;
                    case 1:
                        mask = 7;
                        break;
                    case 2:
                        mask = 46;
                        break;
                    case 3:
                        mask = 116;
                        break;
                    case 4:
                        mask = 16;
                        break;
                    case 5:
                        mask = 24;
                        break;
                    default:
                        mask = 15;
                        break;
                }
                chars[index] = (char) (chars[index] ^ (key ^ mask));
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            pos += chunkLength;
            if (pos < dataLength) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = "".length();
            chunkLength = '\b';
            pos = -1;
            key = 65;
            secondPart = true;
        }
        labels = decoded;
    }


    SplitPaneToolbar(AppHost host, int id) {
        super(host, id);
        initialize();
    }

    @Override
    public final boolean initialize() {
        getHost().sendCommand(ListChange.SET_ITEM_CREATE_MODE_CLASS, null);
        try {
            initMainToggle();
            initActionButton();
            addDockToggle();
            initPreviewToggle();
            initExtraToggle();
        } catch (Exception e) {
            Log.log.debug(Log.stackTrace(e));
            Log.log.error(e.getLocalizedMessage());
            return false;
        }
        return true;
    }

    private void initMainToggle() {
        List<String> iconList = ButtonFactory.listOf(labels[15], labels[20], labels[1], labels[31]);
        Localizer longName = Localizer.NONE, shortName = new Localizer(labels[2]);
        if (Config.TOUCH_SCREEN.isEnabled()) {
            shortName = new Localizer(labels[5]);
            longName = shortName;
        }
        mainToggle = ButtonFactory.createToggle(longName, iconList, getIconDirectory(), "", null, shortName, getTheme());

        if (Config.TOUCH_SCREEN.isEnabled()) {
            mainToggle.setFont(touchFont);
        }

        ItemListener listener = new MainToggleListener(this, getSplitPane(), labels[24], mainToggle, longName, shortName);
        mainToggle.addItemListener(listener);
        add(mainToggle);
    }

    private void initActionButton() {
        Localizer longName = Localizer.NONE, shortName = new Localizer(labels[19]);
        if (Config.TOUCH_SCREEN.isEnabled()) {
            shortName = new Localizer(labels[23]);
            longName = shortName;
        }
        actionButton = ButtonFactory.createButton(longName, ButtonFactory.listOf(labels[12], labels[22], labels[26]), getIconDirectory(), "", null, shortName, getTheme());
        if (Config.TOUCH_SCREEN.isEnabled()) {
            actionButton.setFont(touchFont);
        }

        actionButton.addActionListener(new ActionButtonListener(this, host.getController(), labels[4], actionButton));
        add(actionButton);
    }

    private void addDockToggle() {
        if (Config.TOUCH_SCREEN.isEnabled() || !Config.view3D.isEnabled()) {
            return;
        }
        if (dockToggle == null) {
            createDockToggle();
        }
        if (dockToggle != null) {
            add(dockToggle);
        }
        host.setDockState(host.getDockState());
    }

    /*
     * Creates the preview toggle; it is added only when preview is enabled.
     */
    private void initPreviewToggle() {
        if (Config.TOUCH_SCREEN.isEnabled()) {
            return;
        }
        List<String> iconList = ButtonFactory.listOf(labels[18], labels[32], labels[29]);
        previewToggle = ButtonFactory.createToggle(Localizer.NONE, iconList, getIconDirectory(), "", null, new Localizer(labels[17]), getTheme());

        if (isPreviewEnabled()) {
            previewToggle.addActionListener(e -> host.togglePanels());
            add(previewToggle);
        }

    }

    private boolean isFeatureAvailable() {
        if (Connectivity.getType().equals(LicenseStatus.DISTRIB) && !host.getSession().isLicensed()) {
            return Config.isAnyEnabled(Config.TOUCH_SCREEN, Config.SMART_ONLY);
        }
        return Config.isAnyEnabled(Config.TOUCH_SCREEN, Config.MSCREATOR, Config.SMART_ONLY);
    }

    /*
     * Creates the extra toggle; it gets a listener and is added only when the option is set.
     */
    private void initExtraToggle() {
        if (isFeatureAvailable()) {
            Localizer tip = new Localizer(labels[28]);
            extraToggle = ButtonFactory.createToggle(null, ButtonFactory.listOf(labels[8], labels[27], labels[3]), getIconDirectory(), "", null, tip, getTheme());

            if (OptionsManager.optionJ2) {
                extraToggle.addActionListener(e -> host.getSession().applyChanges());
                add(extraToggle);
            }
        }
    }


    public void updateExtraToggle() {
        if (extraToggle != null) {
            extraToggle.setSelected(getHost().isActive());
        }
    }

    @Override
    public void removeAll() {
        super.removeAll();
        mainToggle = null;
        leftDividerButton = null;
        rightDividerButton = null;
        actionButton = null;
        dockToggle = null;
        previewToggle = null;
        extraToggle = null;
    }

    private boolean isPreviewEnabled() {
        if (OptionsManager.optionX2 && !Config.TOUCH_SCREEN.isEnabled()) {
            return true;
        }
        else {
            return false;
        }
    }

    @Deprecated
    public JToggleButton getPreviewToggle() {
        return previewToggle;
    }

    // ************************* Methods for setting up the divider buttons and
    // adding listeners: **********************************************/
    public void initDividerButtons() {
        BasicSplitPaneUI b = (BasicSplitPaneUI) getSplitPane().getUI();
        Counter[] t = BasePanel2.getCounters();

        leftDividerButton = (JButton) b.getDivider().getComponent(0);
        leftDividerButton.setVisible(true);
        leftDividerButton.setToolTipText(Translator.translate(labels[2]));
        leftDividerButton.addActionListener(new LeftDividerActionListener(this, host.getController(), labels[6], leftDividerButton));
        leftDividerButton.addMouseListener(new LeftDividerMouseListener(this));

        rightDividerButton = (JButton) b.getDivider().getComponent(1);
        Counter[] p = t;
        rightDividerButton.setVisible(false);
        rightDividerButton.setToolTipText(Translator.translate(labels[25]));
        rightDividerButton.addActionListener(new RightDividerActionListener(this, host.getController(), labels[6], rightDividerButton));
        rightDividerButton.addMouseListener(new RightDividerMouseListener(this));
        if (Counter.getCount() != 0) {
            BasePanel2.setCounters(new Counter[5]);
        }
    }

    // ****************************** The following is used to
    // create the JToggleButtons, icons/texts and corresponding
    // listeners.***********************************************************/
    public void createDockToggle() {
        dockToggle = null;
        if (Lists.isEmpty(host.getDocks())) {
            return;
        }
        DockablePanel dockable = host.getDockable(0);
        List<String> iconList = ButtonFactory.listOf(labels[21], labels[30], labels[0]);
        Localizer tip = new Localizer(getHost().getLevel() == Level2.VERY_LOW ? labels[7] : labels[14]);

        dockToggle = ButtonFactory.createToggle(Localizer.NONE, iconList, getIconDirectory(), "", null, tip, getTheme());

        if (dockToggle == null) {
            return;
        }
        dockToggle.setSelected(dockable.getDockParent() != null);
        dockToggle.addActionListener(a -> {
            Counter[] l1 = BasePanel2.getCounters();
            if (dockToggle.isSelected()) {
                dockable.onShow();
                dockToggle.setToolTipText(Translator.translate(labels[11]));
                if (l1 == null) {
                    return;
                }
            }
            dockToggle.setToolTipText(Translator.translate(labels[9]));
            dockable.onHide();

        });
    }

    public void setDockSelected(boolean b) {
        if (dockToggle != null) {
            dockToggle.setSelected(b);
        }
    }

    public void togglePreview() {
        Counter[] k = BasePanel2.getCounters();
        if (previewToggle != null) {
            previewToggle.setSelected(!previewToggle.isSelected());
            if (previewToggle.isSelected()) {
                previewToggle.setToolTipText(Translator.translate(labels[13]));
                if (k == null) {
                    return;
                }
            }
            previewToggle.setToolTipText(Translator.translate(labels[10]));
        }
    }

    public void toggleMain() {
        Counter[] c = BasePanel2.getCounters();
        mainToggle.setSelected(!mainToggle.isSelected());
        boolean show = mainToggle.isSelected();
        if (show) {
            mainToggle.setToolTipText(Translator.translate(labels[33]));
            if (c != null) {
                mainToggle.setToolTipText(Translator.translate(labels[16]));
            }
        } else {
            mainToggle.setToolTipText(Translator.translate(labels[16]));
        }
        notifyMainToggled(show);
    }

    private void notifyMainToggled(boolean toggled) {
        host.setMainVisible(toggled);
    }


    @Override
    public boolean refresh() {
        boolean enable = getHost().getLevel() != Level2.VERY_LOW;
        if (dockToggle != null) {
            updateToggle(dockToggle, getHost().getDockState(), enable);
        }
        return true;
    }

}
