/*
 * A modal Swing dialog that edits one PatchSettings object for a given patch mode and, once
 * confirmed, hands it to AppConfig. The constructor adds each control row to a MigLayout in a
 * fixed order, then loadSettings copies a PatchSettings built from the stored settings for the
 * mode into the controls. The controls hold the edits until OK calls saveAndConfirm, which writes
 * them back into that same object. Colors are the exception: the shared color chooser's OK
 * listener writes them straight into the settings. showDialog is the entry point: it blocks in
 * getResult until the dialog hides and applies the settings only on OK_OPTION.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * Labels, tooltips and layout constraints all come from STRINGS by index, through Localizer for
 * visible text. The per-mode widget rules live in updateFieldEnablement and updateEnabledState.
 */
public class PatchDialog extends JDialog {
    private static final long serialVersionUID = 1L;
    
    /** Settings being edited */
    private PatchSettings PatchSettings = null;
    
    /** Shared color chooser */
    private JColorChooser colorChooser;
    
    /** Main color button */
    private JButton colorButton;
    
    /** Background color button */
    private JButton augmentBackgroundColorButton;
    
    /** Which color the chooser edits: 0 main color, otherwise background color */
    private int colorTarget;
    
    /** Patch mode radio group */
    private final ButtonGroup modeGroup = new ButtonGroup();
    
    /** Dialog result */
    private int result = JOptionPane.CANCEL_OPTION;
    
    /** Patch mode of the dialog */
    private PatchMode mode = PatchMode.VIRTUAL;
    
    /** Opacity slider */
    private JSlider opacitySlider;
    
    /** Radio: virtual texture */
    private JRadioButton virtualRadio;
    
    /** Radio: demo patch */
    private JRadioButton demoPatchRadio;
    
    /** Radio: demo patch, high quality */
    private JRadioButton demoHqRadio;
    
    /** Radio: augment background */
    private JRadioButton augmentRadio;
    
    /** Tolerance field */
    private JTextField alphaField;
    
    /** Tolerance label */
    private JLabel alphaLabel;
    
    /** Patch scale field */
    private JTextField scaleField;
    
    /** Patch scale label */
    private JLabel scaleLabel;
    
    /** Range slider */
    private DoubleSlider rangeSlider;

    /** Size slider S */
    private DoubleSlider sizeSliderS;

    /** Size slider T */
    private DoubleSlider sizeSliderT;
    
    /** Pixel replacement level */
    private JSlider levelSlider;
    
    /** Dialog text area */
    private JTextArea descriptionArea;
    
    /** Opacity label */
    private JLabel opacityLabel;
    
    /** Dialog state; 0 while the settings can be edited */
    private int state = 0;
    
    /** Ok button */
    private JButton okButton;
    
    /** Cancel / abort button */
    private JButton actionButton;
    
    /** Reset button */
    private JButton resetButton;
    
    /** Ok button title */
    private String okText;
    
    /** Cancel button title */
    private String cancelText;
    
    /** Application configuration */
    private AppConfig config;

    /** Text table of the dialog */
    private static final String[] STRINGS;

    // Decodes the text table when the class is loaded
    static {
        // There are 84 slots, filled in decode order. count is the next free slot, so STRINGS[n]
        // is the n-th chunk decoded across both blocks.
        String[] strings = new String[84];
        int count = 0;
        String encoded = "";
        int encodedLength = encoded.length();
        // The first chunk length comes from a char literal used as a number. Later lengths are
        // read from the character that precedes each chunk, so a block is a run of length-prefixed
        // chunks.
        char chunkLength = '"';
        // offset starts at -1 so the increment at the top of each pass lands on the first chunk
        // character. After a chunk, offset points at the next length character, and that increment
        // steps over it.
        int offset = -1;
        // Each key from the switch is XORed with this seed, so the two blocks, which use different
        // seeds, use different effective keys.
        int seed = 60;
        // This is set once the second block starts, so finishing that block breaks out of the loop
        // instead of starting another.
        boolean lastBlock = false;
        while (encodedLength > 0) {
            offset++;
            char[] chars = encoded.substring(offset, offset + chunkLength).toCharArray();
            int index = 0;
            do {
                int key;
                // The key cycles with period 7 over the position within the chunk, restarting at
                // each chunk. Positions 0 and 7 share key 13, positions 1 and 8 share 58.
                switch (index % 7) {
                    case 0:
                        key = 13;
                        break;
                    case 1:
                        key = 58;
                        break;
                    case 2:
                        key = 19;
                        break;
                    case 3:
                        key = 37;
                        break;
                    case 4:
                        key = 97;
                        break;
                    case 5:
                        key = 30;
                        break;
                    default:
                        key = 120;
                        break;
                }
                // Every character is XORed with seed ^ key. Applying the same XOR twice restores
                // the input, so encoding and decoding are one operation.
                chars[index] = (char) (chars[index] ^ (seed ^ key));
                index++;
            } while (index < chars.length);
            // intern() makes decoded strings with equal text share one instance.
            strings[count++] = new String(chars).intern();
            // If the advanced offset is still inside the block, the character there is the next
            // chunk length and decoding continues in the same block.
            if ((offset += chunkLength) < encodedLength) {
                chunkLength = encoded.charAt(offset);
                continue;
            }
            if (lastBlock) {
                break;
            }
            // The first block is exhausted, so decoding restarts on the second block with its own
            // initial length and seed.
            encoded = "";
            encodedLength = encoded.length();
            chunkLength = '&';
            offset = -1;
            seed = 72;
            lastBlock = true;
        }
        // STRINGS is assigned once, after both blocks, so every later use sees the finished table.
        STRINGS = strings;
    }
    
    /** Dialog constructor
     * 
     * @param parentWindow owner window
     * @param mode patch mode
     */
    public PatchDialog(Window parentWindow, PatchMode mode) {
        // The title is the mode's display name plus a localized suffix. APPLICATION_MODAL makes
        // setVisible(true) in getResult block until the dialog is hidden.
        super (parentWindow, mode.getDisplayName() + Localizer.get(STRINGS[57]),  Dialog.ModalityType.APPLICATION_MODAL);
        
        this.mode = mode;
        // config is the shared AppConfig, read later by updateDescription and updateCountLabel for
        // the patch state and sample count.
        this.config = AppConfig.instance();        
        this.okText = Localizer.get(STRINGS[23]);
        this.cancelText = Localizer.get(STRINGS[61]);
        // One chooser serves both color buttons, so it opens on whatever color was picked last.
        // The empty panel replaces the chooser's default preview.
        this.colorChooser = new JColorChooser();
        this.colorChooser.setPreviewPanel(new JPanel());
        this.getContentPane().setLayout(new MigLayout("", STRINGS[75], STRINGS[53]));
        
        // Rows are added to the MigLayout in this call order, and the constraint string passed
        // with each add places the row. Every control must exist before loadSettings and
        // updateEnabledState run, since both touch all of them.
        buildDescriptionArea();
        buildOpacityRow();
        buildTextRow();
        buildModeRadios();       
        buildColorButtons();        
        buildSizeSliderS();
        buildSizeSliderT();
        buildLevelSlider();        
        buildRangeSlider();        
        buildActionButtons();
     
        // pack sizes the window to the rows just added, which must happen before centering it on
        // the parent.
        pack();
        setLocationRelativeTo(parentWindow);
        
        // The dialog edits a PatchSettings constructed from the stored settings for this mode, not
        // the stored object itself. Nothing reaches AppConfig until showDialog applies it.
        this.loadSettings(new PatchSettings(AppInfo.getInstance().getPatchSettings(this.mode)));

        // This runs after loadSettings, so when describe returns text it replaces the sample count
        // written by updateCountLabel.
        updateDescription();
        // state is still 0 here, so every control starts enabled, subject to the per-mode rules.
        updateEnabledState();
    }

    /** Opacity row */
    private void buildOpacityRow() {
        // The label and the slider share one localized tooltip.
        String f_h = Localizer.get(STRINGS[13]);
        opacityLabel = new JLabel(Localizer.get(STRINGS[20]) + "");
        this.getContentPane().add(opacityLabel, STRINGS[27]);
        opacityLabel.setToolTipText(f_h);
        
        // The slider spans 1 to 128. The installed formatter shows the raw integer followed by a
        // suffix from the table.
        opacitySlider = new JSlider(1, 128);
        opacitySlider.setToolTipText(f_h);
        opacitySlider.setValue(0);
        this.getContentPane().add(opacitySlider, STRINGS[56]);
        
        SliderFormatter.install(opacitySlider, (opacity) -> {
            return opacity + STRINGS[7];
        });
        
        opacitySlider.addChangeListener(new SliderChangeHandler(this));
    }

    /** Tolerance and scale rows */
    private void buildTextRow() {
        // The tolerance text is parsed on save within 0 to 100. The scale field below is parsed
        // within 0 to 1.
        String f_px = Localizer.get(STRINGS[66]);
        this.alphaLabel = new JLabel(Localizer.get(STRINGS[19]) + STRINGS[24]);
        this.getContentPane().add(this.alphaLabel, STRINGS[74]);
        this.alphaLabel.setToolTipText(f_px);
        
        this.alphaField = new JTextField();
        this.alphaField.setToolTipText(f_px);
        // Ten columns set only the preferred width; the text is not limited.
        this.alphaField.setColumns(10);
        this.getContentPane().add(this.alphaField, STRINGS[55]);
        
        String f_sc = Localizer.get(STRINGS[44]);
        this.scaleLabel = new JLabel(Localizer.get(STRINGS[65]) + STRINGS[69]);
        this.scaleLabel.setToolTipText(f_sc);
        this.getContentPane().add(this.scaleLabel, STRINGS[42]);
        
        this.scaleField = new JTextField();
        this.scaleField.setToolTipText(f_sc);
        this.scaleField.setColumns(10);
        this.getContentPane().add(this.scaleField, STRINGS[1]);
    }

    /** Patch mode radio rows */
    private void buildModeRadios() {
        // All four radios join one ButtonGroup, so at most one is selected. Their listeners only
        // refresh field enablement: the choice reaches PatchSettings only in saveAndConfirm.
        JLabel nL = new JLabel(Localizer.get(STRINGS[50]) + "");
        this.getContentPane().add(nL, STRINGS[78]);
        
        this.virtualRadio = new JRadioButton(Localizer.get(STRINGS[58]));
        this.virtualRadio.setToolTipText(Localizer.get(STRINGS[45]));
        this.modeGroup.add(this.virtualRadio);
        this.virtualRadio.addActionListener((evt) -> {
            updateFieldEnablement();           
        });
        this.getContentPane().add(this.virtualRadio, STRINGS[39]);
        
        this.demoPatchRadio = new JRadioButton(Localizer.get(STRINGS[47]));
        this.demoPatchRadio.setToolTipText(Localizer.get(STRINGS[11]));
        this.modeGroup.add(this.demoPatchRadio);
        this.demoPatchRadio.addActionListener((evt) -> {
            updateFieldEnablement();           
        });
        this.getContentPane().add(this.demoPatchRadio, STRINGS[71]);
        
        this.demoHqRadio = new JRadioButton(Localizer.get(STRINGS[83]));
        this.demoHqRadio.setToolTipText(Localizer.get(STRINGS[28]));
        this.modeGroup.add(this.demoHqRadio);
        this.demoHqRadio.addActionListener((evt) -> {
            updateFieldEnablement();           
        });
        this.getContentPane().add(this.demoHqRadio, STRINGS[36]);
        
        this.augmentRadio = new JRadioButton(Localizer.get(STRINGS[2]));
        this.augmentRadio.setToolTipText(Localizer.get(STRINGS[3]));
        this.modeGroup.add(this.augmentRadio);
        this.augmentRadio.addActionListener((evt) -> {
            updateFieldEnablement();           
        });
        this.getContentPane().add(this.augmentRadio, STRINGS[36]);
    }

    /** Color button row */
    private void buildColorButtons() {
        JLabel colorLabel = new JLabel(Localizer.get(STRINGS[8]) + "");
        this.getContentPane().add(colorLabel, STRINGS[4]);
        
        // One OK listener serves both chooser dialogs. colorTarget, set by the button that opened
        // the chooser, decides whether the main or the background color is written.
        final ActionListener updateColor = (evt) -> {
            FlowFlags.getStrings();
            final Color c = this.colorChooser.getColor();
            
            if(c != null) {
                // Whatever alpha ImageWriter.getAlpha reports is raised to at least 1. For
                // example, a chosen alpha of 0 is stored as 1, while 200 stays 200.
                int alpha = Math.max(1, ImageWriter.getAlpha(c));
                Color color = new Color(c.getRed(), c.getGreen(), c.getBlue(), alpha);
                                
                if(this.colorTarget == 0) {
                    // The color goes into PatchSettings at once, not on the dialog's OK.
                    // Cancelling the dialog afterwards still leaves it in the settings object,
                    // which showDialog then does not apply.
                    this.PatchSettings.setMainColor(color);
                    this.colorButton.setBackground(color);
                } else {
                    this.PatchSettings.setBackgroundColor(color);
                    this.augmentBackgroundColorButton.setBackground(color);
                }        
            }
        };
        
        // With no cancel listener, cancelling the chooser leaves both the settings and the button
        // color untouched.
        final ActionListener cancelColor = null;
        
        this.colorButton = new JButton(Localizer.get(STRINGS[18]));
        this.colorButton.setToolTipText(Localizer.get(STRINGS[64]));
        this.colorButton.addActionListener((evt) -> {
            // colorTarget must be set before the modal chooser opens, because updateColor reads it
            // when the chooser's OK is pressed.
            this.colorTarget = 0;
            JColorChooser.createDialog(this, STRINGS[54], true, this.colorChooser, updateColor, cancelColor).setVisible(true);
        });
        this.getContentPane().add(this.colorButton, STRINGS[80]);
        
        this.augmentBackgroundColorButton = new JButton(Localizer.get(STRINGS[33]));
        this.augmentBackgroundColorButton.setToolTipText(Localizer.get(STRINGS[77]));
        this.augmentBackgroundColorButton.addActionListener((evt) -> {
            this.colorTarget = 1;
            JColorChooser.createDialog(this, STRINGS[79], true, this.colorChooser, updateColor, cancelColor).setVisible(true);
        });
        this.getContentPane().add(this.augmentBackgroundColorButton, STRINGS[76]);
        
        ChangeBinder.refresh();
    }

    /** Size S row */
    private void buildSizeSliderS() {
        String f_s = Localizer.get(STRINGS[38]);
        JLabel sl = new JLabel(Localizer.get(STRINGS[43]) + "");
        sl.setToolTipText(f_s);
        this.getContentPane().add(sl, STRINGS[35]);
        
        // The slider covers 0.1 to 4.1 in 0.1 steps. The formatter passes the slider position
        // through the slider's own value mapper and then formats the resulting double.
        this.sizeSliderS = new DoubleSlider(0.1f, 4.1f, 0.1f);
        this.sizeSliderS.setToolTipText(f_s);
        this.getContentPane().add(this.sizeSliderS, STRINGS[15]);
        
        SliderFormatter.install(this.sizeSliderS, this.sizeSliderS.getValueMapper().andThen((v) -> {
            return String.format(STRINGS[31], v);
        }));

    }

    /** Size T row */
    private void buildSizeSliderT() {
        String f_t = Localizer.get(STRINGS[52]);
        JLabel sl = new JLabel(Localizer.get(STRINGS[51]) + "");
        sl.setToolTipText(f_t);
        this.getContentPane().add(sl, STRINGS[48]);
        
        // The T size uses the same scheme as S, but with an upper bound of 6.1.
        this.sizeSliderT = new DoubleSlider(0.1f, 6.1f, 0.1f);
        this.sizeSliderT.setToolTipText(f_t);
        this.getContentPane().add(this.sizeSliderT, STRINGS[30]);
        
        SliderFormatter.install(this.sizeSliderT, this.sizeSliderT.getValueMapper().andThen((v) -> {
            return String.format(STRINGS[34], v);
        }));
    }

    /** Pixel replacement level row */
    private void buildLevelSlider() {
        String f_lv = Localizer.get(STRINGS[37]);
        JLabel sl = new JLabel(Localizer.get(STRINGS[70]) + "");
        sl.setToolTipText(f_lv);
        this.getContentPane().add(sl, STRINGS[16]);
        
        // Only levels 1 and 2 are possible. saveAndConfirm stores the value as a byte.
        this.levelSlider = new JSlider(1, 2);
        this.levelSlider.setToolTipText(f_lv);
        this.levelSlider.setValue(1);
        this.getContentPane().add(this.levelSlider, STRINGS[60]);
        
        SliderFormatter.install(levelSlider, (v) -> {
            return "" + v;   
        });
    }

    /** Range row */
    private void buildRangeSlider() {
        String f_r = Localizer.get(STRINGS[21]);
        JLabel sl = new JLabel(Localizer.get(STRINGS[6]) + "");
        sl.setToolTipText(f_r);
        this.getContentPane().add(sl, STRINGS[49]);
        
        // The slider covers -1.0 to 1.0 in 0.1 steps. The label table below is keyed by underlying
        // integer slider positions, 0 and 20, not by double values.
        this.rangeSlider = new DoubleSlider(-1.0, 1.0, 0.1);
        this.rangeSlider.setToolTipText(f_r);
        Hashtable<Integer, JLabel> labelTable = new Hashtable<>();
        labelTable.put(0, new JLabel(Localizer.get(STRINGS[82])));
        labelTable.put(20, new JLabel(Localizer.get(STRINGS[29])));
        this.rangeSlider.setLabelTable(labelTable);
        this.rangeSlider.setPaintLabels(true);
        this.getContentPane().add(this.rangeSlider, STRINGS[22]);
        
        SliderFormatter.install(this.rangeSlider, this.rangeSlider.getValueMapper().andThen((v) -> {
            return String.format(STRINGS[62], v);
        }));
    }

    /** Dialog text area */
    private void buildDescriptionArea() {
        // The area is read-only and wraps at word boundaries. It shows both the patch-state
        // description and the sample count, whichever was written last.
        this.descriptionArea = new JTextArea();
        this.descriptionArea.setWrapStyleWord(true);
        this.descriptionArea.setLineWrap(true);
        this.descriptionArea.setEditable(false);
        this.getContentPane().add(this.descriptionArea, STRINGS[25]);
    }

    /** Action button row */
    private void buildActionButtons() {
        this.resetButton = new JButton(Localizer.get(STRINGS[72]));
        // Reset calls loadSettings(null), which replaces PatchSettings with fresh defaults for the
        // mode. This drops unsaved control edits and any colors already picked.
        this.resetButton.addActionListener((evt) -> {
            this.resetSettings();
        });
        this.getContentPane().add(this.resetButton, STRINGS[63]);
        
        
        this.okButton = new JButton(this.okText);
        this.okButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[26], STRINGS[17], 12));
        // The dialog closes only when saveAndConfirm returns true. result is set before hiding, so
        // the blocked getResult returns OK_OPTION.
        this.okButton.addActionListener((evt) -> {
            if(this.saveAndConfirm()) {
                this.updateEnabledState();
                
                this.result = JOptionPane.OK_OPTION;
                this.setVisible(false);
            }
        });
        this.getContentPane().add(this.okButton, STRINGS[67]);
        
        
        this.actionButton = new JButton(this.cancelText);
        this.actionButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[46], STRINGS[41], 12));
        // The button is relabeled and disabled first. Unless the mode is DEMO_HQ_FLATTEN with
        // state 1, it just hides the dialog, leaving result at CANCEL_OPTION. Otherwise it asks
        // AppConfig to abort and the dialog stays open.
        this.actionButton.addActionListener((evt) -> {
            FlowFlags.getStrings();
            this.actionButton.setText(Localizer.get(STRINGS[40]));
            this.actionButton.setEnabled(false);
            
            if(mode != PatchMode.DEMO_HQ_FLATTEN || state != 1) {
                this.setVisible(false);
                return;
            }
            
            AppConfig.instance().abortPatch();
        });
        this.getContentPane().add(this.actionButton, STRINGS[68]);
    }

    /** Fills the text area with the description of the current patch state */
    private void updateDescription() {
        // The text comes from AppConfig.describe for the current patch state, with extra notes for
        // one state and mode pair.
        final PatchState patchState = this.config.getPatchState();
        if(patchState == null) {
            // The warning does not end the method. describe is still called, and a null
            // description leaves the area's text unchanged.
            JOptionPane.showMessageDialog(null, Localizer.get(STRINGS[32]), "", JOptionPane.WARNING_MESSAGE);
        }
        
        String description = AppConfig.describe(patchState);
        if(description != null) {
            // Three localized notes are appended only when the state is ORIG and the dialog mode
            // is DEMO_PATCH.
            if(patchState == PatchState.ORIG && this.mode == PatchMode.DEMO_PATCH) {
                description += Localizer.get(STRINGS[9]) + Localizer.get(STRINGS[12]) + Localizer.get(STRINGS[59]);
            }
            
            this.descriptionArea.setText(description);
            ChangeBinder.highlight(this.descriptionArea, 2);
        }
    }
    
    /** Updates which controls are enabled */
    private void updateEnabledState() {
        // state 0 is the editable state. In state 1 OK is disabled; in state 2, or while AppConfig
        // reports running, the cancel/abort button is disabled.
        boolean first = (this.state == 0);
        ChangeBinder.setEnabled(this, first);
        
        this.okButton.setEnabled(this.state != 1);
        this.resetButton.setEnabled(first);
        this.actionButton.setEnabled(!AppConfig.instance().isRunning() && this.state != 2);
        
        // Only in the editable state are the per-mode rules reapplied on top of the blanket enable
        // from ChangeBinder.
        if(first) {
            updateFieldEnablement();
        }
        
        // The opacity controls follow the mode the dialog was opened with, not the selected radio.
        // They are off only for VIRTUAL.
        boolean enabled = (this.mode != PatchMode.VIRTUAL);
        this.opacityLabel.setEnabled(enabled);
        this.opacitySlider.setEnabled(enabled);
        
        // The range slider follows the static AppConfig.rangeLocked flag. It is set last, so the
        // flag decides its state whatever came before.
        this.rangeSlider.setEnabled(!AppConfig.rangeLocked);
    }
    
    /** Reset settings */
    private void resetSettings() {
        loadSettings(null);
    }
    
    /** Updates the sample count */
    final void updateCountLabel() {
        FlowFlags.getStrings();
        // This acts only in the two demo modes; in any other mode it changes nothing.
        if(this.mode == PatchMode.DEMO_PATCH || this.mode == PatchMode.DEMO_HQ_FLATTEN) {
            // The integer slider value is passed to findSamples as a float, and the count is the
            // size of the returned collection.
            float opacity = this.opacitySlider.getValue();            
            int count = this.config.findSamples(null, opacity).size();
            
            int type;
            // With no samples the highlight type is 2 for DEMO_PATCH and 3 for DEMO_HQ_FLATTEN.
            // Any positive count uses 0.
            if(count <= 0) {
                // No samples
                type = (this.mode == PatchMode.DEMO_PATCH) ? 2 : 3;      
            } else {
                type = 0;
            }
            ChangeBinder.highlight(this.opacityLabel, type);
            ChangeBinder.highlight(this.descriptionArea, type);
            
            // This overwrites the description text with the count and a localized suffix.
            this.descriptionArea.setText(count + Localizer.get(STRINGS[0]));
        }
    }
    
    /** Updates the enabled state of the fields for the selected mode */
    private void updateFieldEnablement() {
        // The background color and tolerance controls are enabled whenever the virtual radio is
        // not selected, including when no radio is selected. Scale is enabled only for the demo
        // patch radio. With augment selected, for example, tolerance is on and scale is off.
        this.augmentBackgroundColorButton.setEnabled(!this.virtualRadio.isSelected());
        this.alphaField.setEnabled(!this.virtualRadio.isSelected());
        this.alphaLabel.setEnabled(!this.virtualRadio.isSelected());
        
        this.scaleField.setEnabled(this.demoPatchRadio.isSelected());
        this.scaleLabel.setEnabled(this.demoPatchRadio.isSelected());
    }
    
    /** Save and confirm
     * 
     * @return true if saved and confirmed, false otherwise.
     */
    public boolean saveAndConfirm() {
        FlowFlags.getStrings();
        // The selected radio maps to mode index 0 to 3, the inverse of the switch in loadSettings.
        // With no radio selected, the existing index is kept.
        if(this.virtualRadio.isSelected())
            this.PatchSettings.setModeIndex((byte) 0);
        else if(this.demoPatchRadio.isSelected())
            this.PatchSettings.setModeIndex((byte) 1);
        else if(this.demoHqRadio.isSelected())
            this.PatchSettings.setModeIndex((byte) 2);
        else if(this.augmentRadio.isSelected())
            this.PatchSettings.setModeIndex((byte) 3);
        
        // Tolerance is parsed before scale. If either is out of range or unparsable, the method
        // beeps, logs and returns false, and the dialog stays open. By then the mode index, and
        // possibly the tolerance, are already written.
        try {
            this.PatchSettings.setTolerance(FileSupport.parseInRange(this.alphaField.getText(), 0.0D, 100.0D).floatValue());
            this.PatchSettings.setScale(FileSupport.parseInRange(this.scaleField.getText(), 0.0D, 1.0D).floatValue());
        } catch (Exception  e) {
            Toolkit.getDefaultToolkit().beep();
            Log.log.error(Log.stackTrace(e));
            return false;
        }
        
        // The double slider values are narrowed to float for storage.
        this.PatchSettings.setRange((float)this.rangeSlider.getDoubleValue());
        this.PatchSettings.setSizeS((float)this.sizeSliderS.getDoubleValue());
        this.PatchSettings.setSizeT((float)this.sizeSliderT.getDoubleValue());
        
        this.PatchSettings.setLevel((byte) this.levelSlider.getValue());
        this.PatchSettings.setOpacity(this.opacitySlider.getValue());
        
        AppConfig.instance();
        
         // The confirmation is parented to this dialog's window ancestor, so it appears above the
         // modal dialog.
         int val = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this), Localizer.get(STRINGS[14]), Localizer.get(STRINGS[81]), JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        
         // Any answer other than NO counts as confirmed. Closing the box returns CLOSED_OPTION
         // (-1), which also yields true.
         return val != JOptionPane.NO_OPTION;
    }
    
    /** Patch settings of the dialog
     * 
     * @return the settings
     */
    public PatchSettings getSettings() {
        return this.PatchSettings;
    }
    
    /** Shows the dialog and returns its result
     * 
     * @return the dialog result
     */
    public int getResult() {
        // Because the dialog is modal, this blocks until the dialog hides. result stays
        // CANCEL_OPTION unless the OK button path set it.
        this.setVisible(true);
        return this.result;
    }
    
    /** Loads settings into the controls
     * 
     * @param settings settings to load, or null for the defaults of the mode
     */
    private void loadSettings(PatchSettings settings) {
        FlowFlags.getStrings();
        // A null argument builds default settings for this dialog's mode. Otherwise the given
        // object becomes the one that is edited.
        this.PatchSettings = (settings == null) ? new PatchSettings(this.mode) : settings;
        
        // The selection is cleared first, so a mode index outside 0 to 3 leaves no radio selected
        // rather than keeping the previous one.
        this.modeGroup.clearSelection();
        switch(this.PatchSettings.getModeIndex()) {
            case 0:
                this.virtualRadio.setSelected(true);
                break;

            case 1:
                this.demoPatchRadio.setSelected(true);
                break;
                
            case 2:
                this.demoHqRadio.setSelected(true);
                break;
                
            case 3:
                this.augmentRadio.setSelected(true);
                break;
                
            default:
                break;
        }
        
        // This must follow the radio selection, because it reads which radio is selected.
        updateFieldEnablement();
        
     // COLORS.
        this.colorButton.setBackground(this.PatchSettings.getMainColor());
        // The buttons show the loaded colors through their backgrounds, matching what updateColor
        // does on later picks.
        this.augmentBackgroundColorButton.setBackground(this.PatchSettings.getBackgroundColor());
        
     // FIELDS.
        this.alphaField.setText(String.format(STRINGS[73], this.PatchSettings.getTolerance()));
        // Both fields are formatted with table patterns. saveAndConfirm parses this same text back
        // within its ranges.
        this.scaleField.setText(String.format(STRINGS[5], this.PatchSettings.getScale()));
        
     // SLIDERS.
        this.rangeSlider.setDoubleValue(this.PatchSettings.getRange());
        this.sizeSliderS.setDoubleValue(this.PatchSettings.getSizeS());
        this.sizeSliderT.setDoubleValue(this.PatchSettings.getSizeT());
        this.levelSlider.setValue(this.PatchSettings.getLevel());
        this.opacitySlider.setValue(this.PatchSettings.getOpacity());
        
        // This runs last, so it counts samples with the opacity value just loaded.
        updateCountLabel();
    }
    
    /** Shows the dialog for a supported mode and applies the settings if confirmed. */
    public static boolean showDialog(Window parent, PatchMode mode, boolean wrap) {
        FlowFlags.getStrings();
        // Only VIRTUAL, DEMO_PATCH and DEMO_HQ_FLATTEN open the dialog. Any other mode is logged
        // and returns false without building it.
        switch (mode) {
            case VIRTUAL:
            case DEMO_PATCH:
            case DEMO_HQ_FLATTEN:
                break;
            default:
                Log.log.error(STRINGS[10] + mode);
                return false;
        }
        
        final PatchDialog dialog = new PatchDialog(parent, mode);
        // This blocks until the modal dialog hides, either through OK or through the cancel path.
        int value = dialog.getResult();
        
        if(value == JOptionPane.OK_OPTION) {
            final PatchSettings settings = dialog.getSettings();
            
            final AppConfig instance = AppConfig.instance();
            // beginUpdate is called on the shared AppConfig before the settings are applied to it.
            instance.beginUpdate();
            
            applySettings(settings, instance.isProject());
            return true;
        } else {
            return false;
        }
    }

    /**
     * The confirmed settings are handed to AppConfig with the project flag from showDialog. The
     * main window's view is then refreshed so it reflects them.
     */
    private static void applySettings(final PatchSettings settings, boolean project) {
        AppConfig.instance().applyPatchSettings(settings, project);
        AppContext2.getInstance().getMainWindow().getView().refresh();
    }
}
