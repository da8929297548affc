/*
 * Edits display settings held in an AppContext2 through a color button and chooser dialog, an
 * offset slider in percent, an amount slider, an enabled checkbox and a preset combo. Each apply
 * method updates the local ControlState, the matching control and the settings object. The
 * updating flag guards these steps, so the listeners that setValue and setSelectedItem fire return
 * at once instead of recursing. When save is true, the combo is also moved to the preset built
 * from the current state. loadSettings pushes stored values with save false, then syncControls
 * copies the settings back into the controls.
 */
package unnamed;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SizePanel extends JPanel {

    private static final long serialVersionUID = -6616527905946889856L;

    /**
     * Taken from the host in the constructor; every apply and sync method reads from it or writes
     * to it.
     */
    private AppContext2 settings;

    /**
     * Mirrors the current control values; toPreset turns it into the entry selected in the combo,
     * and it is also the first entry of presets.
     */
    private ControlState state = new ControlState();
    private PresetHistory history = new PresetHistory();

    private JButton colorButton;
    private JSlider offsetSlider;
    private JSlider amountSlider;
    private JCheckBox enabledBox;
    private JComboBox<Preset> presetCombo;
    private JColorChooser colorChooser;

    // Set while controls are being updated, so listeners do not feed changes back.
    private boolean updating = false;

    /**
     * Upper bound of amountSlider, whose lower bound is 2.
     */
    public static final int MAX_AMOUNT = 50;
    /**
     * Equal to 0.2; applyScale multiplies by it, so a preset scale of 5 is stored as 1.0.
     */
    public static final double AMOUNT_SCALE = 2.0 / 10.0;

    /**
     * Combo entries in display order: the live state object first, then the three fixed sizes.
     */
    private List<Preset> presets = CollectionUtil.listOf(
            state,
            PresetSize.SMALL,
            PresetSize.MEDIUM,
            PresetSize.POWERFUL
    );


    public SizePanel(AppHost host) {
        this.settings = host.getSettings();

        // Layout constraints come from the string table through the BorderSpec builder.
        setLayout(new BorderSpec()
                .layoutConstraints(strings[13])
                .columnConstraints(strings[19])
                .rowConstraints(strings[11])
                .build());

        // The controls must exist before loadSettings runs, because applyColor, applyAmount and
        // applyEnabled write straight into them.
        add(createColorPanel());
        add(createSlidersPanel());

        loadSettings();
    }

    private JPanel createColorPanel() {
        JPanel colorPane = new JPanel();
        colorPane.setLayout(new BorderSpec()
                .layoutConstraints(strings[9])
                .columnConstraints(strings[24])
                .rowConstraints(strings[21])
                .build());


        // Runs when the chooser dialog is confirmed and saves the chosen color; a null color is
        // ignored.
        ActionListener okListener = event -> {
            Color newColor = colorChooser.getColor();

            if (newColor != null) {
                applyColor(newColor, true);
            }
        };

        // Cancelling only logs and leaves the color unchanged.
        ActionListener cancelListener = e -> {
            Log.log.info(strings[4]);
        };

        JLabel colorLabel = new JLabel(Messages2.getString(strings[18]));
        colorLabel.setToolTipText(Messages2.getString(strings[6]));
        colorPane.add(colorLabel);

        colorChooser = SettingsDialog2.createColorChooser();

        colorButton = new JButton();
        colorButton.setPreferredSize(new Dimension(60, 25));
        colorButton.setToolTipText(Messages2.getString(strings[1]));
        colorButton.setVisible(true);
        colorButton.setBorder(BorderFactory.createMatteBorder(2, 2, 2, 2, Color.BLACK));
        colorButton.setMargin(new Insets(0, 0, 0, 0));
        colorButton.setFocusPainted(false);
        colorButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
        // Each click opens a new modal dialog, but all of them share the one colorChooser, so it
        // starts from the last chosen color.
        colorButton.addActionListener(e ->
                JColorChooser.createDialog(
                        this,
                        Messages2.getString(strings[26]),
                        true,
                        colorChooser,
                        okListener,
                        cancelListener).setVisible(true));
        colorPane.add(colorButton);

        return colorPane;
    }

    private JPanel createSlidersPanel() {
        JPanel slidersPane = new JPanel();
        slidersPane.setBorder(new TitledBorder(new EtchedBorder(
                EtchedBorder.RAISED, null, null), Messages2.getString(strings[16]), TitledBorder.LEADING, TitledBorder.TOP, null, null));
        slidersPane.setLayout(new MigLayout("", strings[0], strings[7]));

        JLabel presetLabel = new JLabel(Messages2.getString(strings[15]));
        presetLabel.setHorizontalAlignment(SwingConstants.LEFT);
        slidersPane.add(presetLabel, strings[20]);

        presetCombo = new JComboBox<>(
                new DefaultComboBoxModel<>(new Vector<>(presets)));
        slidersPane.add(presetCombo, strings[8]);

        // Builds the initial selection from the stored settings, turning the fractional offset
        // into a percent; 0.5 becomes 50.
        Preset selection = new ControlState(
                settings.getAmount(),
                (int) (settings.getOffset() * 100.0F),
                settings.isEnabled()
        ).toPreset();

        // The selection is made before the action listener is attached, so building the panel
        // applies no preset.
        history.add(selection);
        presetCombo.setSelectedItem(selection);
        presetCombo.addActionListener(this::onPresetChanged);

        JLabel sizeLabel = new JLabel(Messages2.getString(strings[22]));
        sizeLabel.setToolTipText(Messages2.getString(strings[10]));
        sizeLabel.setHorizontalAlignment(SwingConstants.LEFT);
        slidersPane.add(sizeLabel, strings[23]);

        offsetSlider = new JSlider(-100, 100);
        // Set before the change listener is added, so this does not call applyLevel.
        offsetSlider.setValue(0);
        SliderFormatter.install(offsetSlider, value -> String.format(strings[3], value));
        // Every slider change, including each step of a drag, saves through applyLevel.
        offsetSlider.addChangeListener(e -> applyLevel(offsetSlider.getValue(), true));
        slidersPane.add(offsetSlider, strings[5]);

        JLabel countLabel = new JLabel(Messages2.getString(strings[12]));
        slidersPane.add(countLabel, strings[25]);

        // No value is set here, so it starts at JSlider's midpoint, (2 + 50) / 2 = 26, until
        // loadSettings or syncControls moves it.
        amountSlider = new JSlider(2, MAX_AMOUNT);
        SliderFormatter.install(amountSlider, value -> String.format(strings[17], value));

        amountSlider.addChangeListener(e -> applyAmount(amountSlider.getValue(), true));
        amountSlider.setToolTipText(Messages2.getString(strings[2]));
        slidersPane.add(amountSlider, strings[27]);

        enabledBox = new JCheckBox(Messages2.getString(strings[28]), settings.isEnabled());
        enabledBox.addActionListener(event -> applyEnabled(enabledBox.isSelected(), true));
        slidersPane.add(enabledBox, strings[29]);

        return slidersPane;
    }

    private void onPresetChanged(ActionEvent e) {
        // Reads the entry at the selected index rather than the selected object.
        Preset selected = presetCombo.getItemAt(presetCombo.getSelectedIndex());
        applyPreset(selected);
    }

    /**
     * Each of the three calls sets and clears updating itself, so they run one after another.
     * Combo events they fire while the flag is set stop at the guard.
     */
    private void applyPreset(Preset preset) {
        if (updating) return;
        applyLevel(preset.getOffset(), true);
        applyScale(preset.getScale(), true);
        applyAmount(preset.getAmount(), true);
    }

    /**
     * Stores the percent in state and moves the slider, while settings gets a fraction; 25 becomes
     * 0.25. The slider change event from setValue hits the guard and returns.
     */
    private void applyLevel(int offsetPercent, boolean save) {

        if (updating) {
            return;
        }

        updating = true;

        float progress = ((float) offsetPercent) / 100.0f;

        state.setOffset(offsetPercent);
        offsetSlider.setValue(offsetPercent);

        if (save) {
            presetCombo.setSelectedItem(state.toPreset());
        }

        settings.setOffset(progress, save);
        updating = false;
    }

    /**
     * Touches neither state nor any control; it only stores the scaled value.
     */
    private void applyScale(double value, boolean save) {
        if (!updating) {
            updating = true;
            settings.setScale(value * AMOUNT_SCALE, save);
            updating = false;
        }
    }

    private void applyColor(Color color, boolean save) {

        // The button background changes even while updating is set; only the settings write is
        // guarded.
        colorButton.setBackground(color);

        if (!updating) {
            updating = true;
            settings.setColor(color, save);
            updating = false;
        }
    }

    /**
     * Returns false for every argument, including null.
     */
    public static boolean isModified(String[] value) {
        return false;
    }

    /**
     * Truncates the amount for state and slider but passes the full double to settings. For 7.8,
     * the slider shows 7 and settings gets 7.8.
     */
    private void applyAmount(double amount, boolean save) {
        if (!updating) {
            updating = true;

            int quantity = (int) amount;

            state.setAmount(quantity);
            amountSlider.setValue(quantity);

            if (save) {
                presetCombo.setSelectedItem(state.toPreset());
            }

            settings.setAmount(amount, save);
            updating = false;
        }
    }

    private void applyEnabled(boolean enabled, boolean save) {
        if (updating) {
            return;
        }

        updating = true;
        state.setEnabled(enabled);
        enabledBox.setSelected(enabled);

        if (save) {
            presetCombo.setSelectedItem(state.toPreset());
        }

        // Settings takes the flag as an int, 1 for true and 0 for false.
        settings.setEnabled(enabled ? 1 : 0, save);
        updating = false;
    }

    public void loadSettings() {
        try {
            double volume = 0;

            // A missing entry makes the unboxing cast throw NullPointerException, and a non-Double
            // value throws ClassCastException. Either way the rest of the try is skipped and the
            // catch logs it at debug level.
            volume = (double) settings.getValues().get(strings[14]);

            settings.setScale(volume, false);

            applyColor(settings.getColor(), false);
            applyAmount(settings.getAmount(), false);
            applyEnabled(settings.isEnabled(), false);
        } catch (Exception e) {
            Log.log.debug(Log.stackTrace(e));
        } finally {
            // Clears the guard even if an apply step threw while holding it, so later edits are
            // not blocked.
            updating = false;
        }

        // Runs whether or not loading failed, so the controls always show what settings currently
        // holds.
        syncControls();
    }

    private void syncControls() {
        if (updating) {
            return;
        }

        updating = true;

        try {
            // Returns when the controls are not built yet; the finally still clears the flag.
            if (offsetSlider == null) return;

            float progress = settings.getOffset();
            int offsetValue = (int) (progress * 100.0);
            offsetSlider.setValue(offsetValue);

            Color color = settings.getColor();
            colorButton.setBackground(color);

            // Rounds, unlike applyAmount, which truncates; a stored 7.6 shows as 8 here.
            int amount = (int) Math.round(settings.getAmount());
            amountSlider.setValue(amount);

            boolean enabled = settings.isEnabled();
            enabledBox.setSelected(enabled);

        } finally {
            updating = false;
        }
    }

    /**
     * Maps a level from 1 to maxLevel onto 0 to 1. LEGACY squares the fraction: with maxLevel 5,
     * level 3 gives 0.5 squared, 0.25, and the linear branch gives 0.5. When maxLevel is 1 and
     * level is 1, the division is 0.0 / 0.0, which gives NaN.
     */
    private double computeCurve(int maxLevel, int level) {
        if (CurveConfig.getMode() == CurveMode.LEGACY) {
            final double k = 0;

            double currentLevelFrac = ((double) (level - 1)) / (maxLevel - 1);
            return k + (currentLevelFrac * currentLevelFrac) * (1.0 - k);
        }
        return ((double) (level - 1)) / (maxLevel - 1);
    }

    private int toLevel(int maxLevel, double progress) {
        if (CurveConfig.getMode() == CurveMode.LEGACY) {
            final double LEGACY_K = 0;
            // Inverts the squared curve with a square root, then adds 1 after CollectionUtil.clamp
            // with bounds 0 and 99. Progress 0.25 with maxLevel 5 gives 0.5 * 5 = 2.5, which
            // truncates to 2, so level 3.
            return 1 + (int) CollectionUtil.clamp(
                    Math.sqrt((progress - LEGACY_K) / (1 - LEGACY_K)) * maxLevel,
                    0,
                    99
            );
        }
        // Progress 0.5 with maxLevel 5 gives 3. Out-of-range progress is pinned: -0.5 truncates to
        // -1 and becomes 1.
        int level = (int) (1 + progress * (maxLevel - 1));
        if (level < 1) level = 1;
        if (level > maxLevel) level = maxLevel;

        return level;
    }

    private static final String[] strings;

    // Decodes the string table; each chunk is prefixed by its length.
    static {
        String[] result = new String[30];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0013';
        int key = 44;
        boolean lastPart = false;
        int i = -1;
        while (length > 0) {
            i++;
            char[] chunk = data.substring(i, i + chunkLength).toCharArray();
            int j = 0;
            do {
                int mix = switch (j % 7) {
                    case 0 -> 92;
                    case 1 -> 75;
                    case 2 -> 127;
                    case 3 -> 43;
                    case 4 -> 42;
                    case 5 -> 30;
                    default -> 29;
                };
                // Each character is XORed with key XOR a mix value picked by its position modulo
                // 7. The second pass uses its own key and first chunk length, and lastPart ends
                // the loop after that pass.
                chunk[j] = (char) (chunk[j] ^ (key ^ mix));
                j++;
            } while (j < chunk.length);
            result[count++] = new String(chunk).intern();
            if ((i += chunkLength) < length) {
                chunkLength = data.charAt(i);
                continue;
            }
            if (lastPart) {
                break;
            }
            data = "";
            length = data.length();
            chunkLength = '1';
            key = 98;
            lastPart = true;
            i = -1;
        }
        strings = result;
    }

}
