/*
 * Builds a Swing settings panel: a scroll pane holding three option sections (from WindowState,
 * SizeConfig and CountOption) followed by two bordered panels of checkboxes and spinners. Each
 * hand-built panel registers one OptionBinding that pairs a load lambda (settings into widgets)
 * with a store lambda (widgets back into SizeConfig, WindowState, AppHost fields and the
 * controller). applyAll runs every section load and then every binding load; commit does the same
 * with stores, and tryCommit refuses to commit while any section reports invalid entries. Every
 * control change goes through notifyChanged, which runs the optional listener and recounts invalid
 * entries. The constructor must build the panels, and so register their bindings, before its
 * closing applyChanges call, or the widgets would keep their spinner defaults.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import form.FormModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel extends JPanel {
  private static final long serialVersionUID = 4624285160587398383L;
  private static final int maxValue = 40;
  private static final int minValue = 1;
  /**
   * May be null; besides being run on each control change, it is handed to every OptionSection
   * created by addSection.
   */
  @Nullable protected Runnable changeListener;
  /**
   * Filled by addSections, which clears it first so a second call does not leave duplicate
   * sections behind.
   */
  @NotNull protected List<OptionSection> sections = new ArrayList();
  /**
   * Load/store pairs added by createPrimaryPanel and createSecondaryPanel; the constructor clears
   * the list before building so only this panel's bindings are present.
   */
  @NotNull List<OptionBinding> bindings = new ArrayList();
  private JCheckBox smoothBox;
  private JCheckBox negateBox;
  private JSpinner valueSpinner;
  private JCheckBox fixedBox;
  private JSpinner countSpinner;
  private JCheckBox reverseBox;
  private JSpinner delaySpinner;
  private JCheckBox autoBox;
  private JSpinner intervalSpinner;
  /**
   * Non-null after construction; it supplies the dialog owner and the controller and holds the
   * fixed, count, interval, auto and threshold values the bindings read and write.
   */
  @NotNull private AppHost settings;
  /**
   * Result of the most recent countInvalid call.
   */
  private int invalidCount;
  private static final String[] strings;

  // Decodes the string table: each part is XOR-ed with a key and a 7-entry mask.
  static {
    // Sized for the 48 entries the rest of the class indexes, 0 through 47.
    String[] decoded = new String[48];
    int count = 0;
    String data = "";
    int dataLength = data.length();
    int partLength = 6;
    int pos = -1;
    if (dataLength == 0) strings = decoded; else decode:
    while (true) {
      int key = 79;
      pos++;
      String part = data.substring(pos, pos + partLength);
      int phase = -1;
      while (true) {
        char[] chars = part.toCharArray();
        int index = 0;
        do {
          int mask;
          switch (index % 7) {
            case 0:
              mask = 80;
              break;
            case 1:
              mask = 11;
              break;
            case 2:
              mask = 43;
              break;
            case 3:
              mask = 100;
              break;
            case 4:
              mask = 50;
              break;
            case 5:
              mask = 6;
              break;
            default:
              mask = 7;
              break;
          }
          chars[index] = (char)(chars[index] ^ (key ^ mask));
          index++;
        } while (index < chars.length);
        String value = new String(chars).intern();
        decoded[count++] = value;
        pos += partLength;
        if (phase == 0) {
          if (pos < dataLength) {
            // Each part's length is taken from the char value that follows the previous part.
            partLength = data.charAt(pos);
          } else {
            strings = decoded;
            break decode;
          }
        } else {
          if (pos < dataLength) {
            partLength = data.charAt(pos);
            continue decode;
          }
          // After the first data string is used up, decoding restarts on a second string with a
          // new key and part length.
          data = "";
          dataLength = data.length();
          partLength = '/';
          pos = -1;
        }
        key = 75;
        pos++;
        part = data.substring(pos, pos + partLength);
        phase = 0;
      }
    }
  }

  @NotNull
  AppHost getSettings() {
    return this.settings;
  }

  /**
   * Fetched from the settings on every call rather than cached, so it follows whatever controller
   * the host currently returns.
   */
  @NotNull
  AppContext2 getController() {
    return this.settings.getController();
  }

  /**
   * Throws NullPointerException through requireNonNull when settings is null. The order is layout,
   * scroll pane, cleared bindings, sections, the two hand-built panels, then applyChanges to load
   * current values into every widget.
   */
  SettingsPanel(AppHost settings, @Nullable Runnable changeListener) {
    this.settings = Objects.requireNonNull(settings);
    this.changeListener = changeListener;
    this.setLayout(new MigLayout("", strings[4], strings[40]));
    JScrollPane scrollPane = new JScrollPane();
    this.add(scrollPane, strings[21]);
    JPanel panel = new JPanel();
    scrollPane.setViewportView(panel);
    panel.setLayout(new MigLayout(strings[0], strings[40], strings[45]));
    this.bindings.clear();
    this.addSections(panel);
    panel.add(this.createPrimaryPanel());
    panel.add(this.createSecondaryPanel());
    this.applyChanges();
  }

  /**
   * Adds the three sections in a fixed order; the order is the one applyAll and commit walk, so an
   * earlier failing section stops later ones.
   */
  protected void addSections(JPanel panel) {
    this.sections.clear();
    panel.add(this.addSection(WindowState.getOptions(), WindowState.getName().toString()));
    panel.add(this.addSection(SizeConfig.getOptions(), SizeConfig.getName().toString()));
    panel.add(this.addSection(CountOption.getOptions(), CountOption.getName().toString()));
  }

  /**
   * The listener runs before the recount, so inside the listener invalidCount still holds the
   * value from the previous change.
   */
  private void notifyChanged() {
    if (this.changeListener != null) {
      this.changeListener.run();
    }

    this.countInvalid();
  }

  /**
   * Resets the total to zero and adds each section's own invalid count, storing and returning the
   * sum.
   */
  protected int countInvalid() {
    String[] guard = SettingsDialog2.getGuardKeys();
    this.invalidCount = 0;
    Iterator iterator = this.sections.iterator();
    // a null guard skips the first hasNext() check
    boolean skipCheck = guard == null;

    while(skipCheck || iterator.hasNext()) {
      skipCheck = false;
      OptionSection section = (OptionSection)iterator.next();
      this.invalidCount += section.getInvalidCount();
    }

    return this.invalidCount;
  }

  private OptionSection addSection(@NotNull List<FormModel> list, @NotNull String s) {
    OptionSection section = new OptionSection(list, s, this.changeListener);
    this.sections.add(section);
    return section;
  }

  /**
   * Stops at the first section whose load returns false, leaving later sections and all bindings
   * unloaded; returns true only when every section loaded.
   */
  public boolean applyAll() {
    String[] guard = SettingsDialog2.getGuardKeys();
    Iterator iterator = this.sections.iterator();
    boolean skipCheck = guard == null;

    while(skipCheck || iterator.hasNext()) {
      skipCheck = false;
      OptionSection section = (OptionSection)iterator.next();
      if (!section.load()) {
        return false;
      }
    }

    iterator = this.bindings.iterator();
    skipCheck = guard == null;

    while(skipCheck || iterator.hasNext()) {
      skipCheck = false;
      OptionBinding b = (OptionBinding)iterator.next();
      b.load();
    }

    return true;
  }

  /**
   * Mirrors applyAll with store: a failing section returns false before any binding is stored, so
   * hand-built widget values are written only after all sections succeed.
   */
  public boolean commit() {
    String[] guard = SettingsDialog2.getGuardKeys();
    Iterator iterator = this.sections.iterator();
    boolean skipCheck = guard == null;

    while(skipCheck || iterator.hasNext()) {
      skipCheck = false;
      OptionSection section = (OptionSection)iterator.next();
      if (!section.store()) {
        return false;
      }
    }

    iterator = this.bindings.iterator();
    skipCheck = guard == null;

    while(skipCheck || iterator.hasNext()) {
      skipCheck = false;
      OptionBinding b = (OptionBinding)iterator.next();
      b.store();
    }

    return true;
  }

  /**
   * With any invalid entry, shows a warning dialog owned by the settings' owner and returns false
   * without storing anything; otherwise returns commit's result.
   */
  public final boolean tryCommit() {
    if (this.hasErrors()) {
      DialogOwner owner = this.getSettings().getOwner();
      JOptionPane.showMessageDialog(owner, Localizer.format(strings[47], new Object[0]), Localizer.format(strings[42], new Object[0]), JOptionPane.WARNING_MESSAGE);
      return false;
    } else {
      return this.commit();
    }
  }

  private boolean hasErrors() {
    return this.countInvalid() > 0;
  }

  /**
   * The result of applyAll is discarded, so this reports true even when a section fails to load.
   */
  public final boolean applyChanges() {
    this.applyAll();
    return true;
  }

  /**
   * Creates fresh widgets in the fields and adds a new binding on every call, so calling it twice
   * leaves two bindings with the older one tied to widgets no longer in the fields.
   */
  public final JPanel createPrimaryPanel() {
    JPanel panel = new JPanel();
    panel.setBorder(new TitledBorder(UIManager.getBorder(strings[43]), Translator.translate(strings[14]), TitledBorder.LEADING, TitledBorder.TOP, null));
    panel.setLayout(new MigLayout("", strings[8], strings[24]));
    this.smoothBox = new JCheckBox(Translator.translate(strings[12]));
    this.smoothBox.addActionListener((e) -> {
      this.notifyChanged();
    });
    panel.add(this.smoothBox, strings[27]);
    panel.add(new JLabel(Translator.translate(strings[34])), strings[16]);
    this.valueSpinner = new JSpinner();
    this.valueSpinner.setToolTipText(Localizer.format(strings[7], 1, 40));
    this.valueSpinner.addChangeListener((e) -> {
      this.notifyChanged();
    });
    // Starts at 5 within the inclusive range 1 to 40, step 1, the same bounds the tooltip above is
    // formatted with.
    this.valueSpinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
    panel.add(this.valueSpinner, strings[20]);
    this.negateBox = new JCheckBox(Translator.translate(strings[31]));
    this.negateBox.addActionListener((e) -> {
      this.notifyChanged();
    });
    panel.add(this.negateBox, strings[36]);
    this.fixedBox = new JCheckBox(Translator.translate(strings[35]));
    this.fixedBox.setEnabled(true);
    this.fixedBox.addActionListener((e) -> {
      this.notifyChanged();
    });
    panel.add(this.fixedBox, strings[44]);
    panel.add(new JLabel(Translator.translate(strings[22])), strings[38]);
    this.countSpinner = new JSpinner();
    this.countSpinner.setEnabled(true);
    this.countSpinner.setToolTipText(Localizer.format(strings[2], 1, 40));
    this.countSpinner.addChangeListener((e) -> {
      this.notifyChanged();
    });
    this.countSpinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
    // Load splits the signed rate into a sign and a magnitude: a rate of -7 checks negateBox and
    // shows 7. Store recombines them through getSignedValue, so 7 with negateBox checked writes -7
    // back.
    this.bindings.add(new OptionBinding(() -> {
      this.smoothBox.setSelected(SizeConfig.getMode() == Mode2.SMOOTH);
      int value = this.getRate();
      this.negateBox.setSelected(value < 0);
      this.valueSpinner.setValue(Math.abs(value));
      // The absolute value is shown because the spinner's minimum is 1; a stored count of 0 is
      // replaced by the default threshold first.
      this.countSpinner.setValue(Math.abs(this.getThreshold()));
      this.fixedBox.setSelected(this.settings.fixed);
    }, () -> {
      String[] guard = SettingsDialog2.getGuardKeys();
      Mode2 mode;
      if (this.smoothBox.isSelected()) {
        mode = Mode2.SMOOTH;
        if (guard == null) {
          mode = Mode2.MANUAL;
        }
      } else {
        mode = Mode2.MANUAL;
      }
      SizeConfig.setMode(mode);
      SizeConfig.setRate(this.getSignedValue());
      // The count goes both to the controller and to settings.count, which getThreshold reads on
      // the next load.
      int value = (Integer)this.countSpinner.getValue();
      this.getController().setCount(value);
      this.settings.count = value;
      this.settings.fixed = this.fixedBox.isSelected();
      this.getController().setFixed(this.fixedBox.isSelected());
    }));
    panel.add(this.countSpinner, strings[15]);
    return panel;
  }

  /**
   * Like createPrimaryPanel it reassigns fields and adds a binding on each call; the factor and
   * scale spinners live only in locals captured by the binding lambdas.
   */
  public final JPanel createSecondaryPanel() {
    JPanel panel = new JPanel();
    panel.setBorder(new TitledBorder(UIManager.getBorder(strings[9]), Translator.translate(strings[23]), TitledBorder.LEADING, TitledBorder.TOP, null));
    panel.setLayout(new MigLayout("", strings[1], strings[10]));
    this.reverseBox = new JCheckBox(Translator.translate(strings[37]));
    this.reverseBox.addActionListener((e) -> {
      this.notifyChanged();
    });
    panel.add(this.reverseBox, strings[41]);
    panel.add(new JLabel(Translator.translate(strings[13])), strings[32]);
    this.delaySpinner = new JSpinner();
    this.delaySpinner.setToolTipText(Localizer.format(strings[29], 1, 40));
    this.delaySpinner.addChangeListener((e) -> {
      this.notifyChanged();
    });
    this.delaySpinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
    panel.add(this.delaySpinner, strings[25]);
    this.autoBox = new JCheckBox(Translator.translate(strings[19]));
    this.autoBox.setEnabled(true);
    this.autoBox.addActionListener((e) -> {
      this.notifyChanged();
    });
    panel.add(this.autoBox, strings[26]);
    panel.add(new JLabel(Translator.translate(strings[30])), strings[11]);
    this.intervalSpinner = new JSpinner();
    this.intervalSpinner.setToolTipText(Localizer.format(strings[46], 1, 40));
    this.intervalSpinner.setEnabled(true);
    this.intervalSpinner.addChangeListener((e) -> {
      this.notifyChanged();
    });
    this.intervalSpinner.setModel(new SpinnerNumberModel(5, 1, 40, 1));
    panel.add(this.intervalSpinner, strings[3]);
    panel.add(new JLabel(Translator.translate(strings[5])), strings[28]);
    JSpinner intervalSpinner1 = new JSpinner();
    intervalSpinner1.setToolTipText(Localizer.format(strings[17], 1, 40));
    intervalSpinner1.setEnabled(true);
    intervalSpinner1.addChangeListener((e) -> {
      this.notifyChanged();
    });
    // SpinnerNumberModel throws IllegalArgumentException unless the initial value lies in its
    // range, so the default factor must fall within 0.001 to 40.
    intervalSpinner1.setModel(new SpinnerNumberModel(AppInfo.getDefaultFactor(), 0.001D, 40.0D, 1.0D));
    panel.add(intervalSpinner1, strings[18]);
    JSpinner threshSpinner = new JSpinner();
    threshSpinner.setModel(new SpinnerNumberModel(AppInfo.getDefaultScale(), 0.1D, 10.0D, 0.2D));
    // This label's text is used as it is, without passing through Translator like the other
    // labels.
    panel.add(new JLabel(strings[33]), strings[6]);
    panel.add(threshSpinner, strings[39]);
    threshSpinner.addChangeListener((e) -> {
      this.notifyChanged();
    });
    // Load checks reverseBox when the WindowState value is positive and shows its magnitude; with
    // reverseBox clear, store writes the negated spinner value, so -5 loads as 5 unchecked and
    // stores back as -5.
    this.bindings.add(new OptionBinding(() -> {
      int value = this.getInterval();
      this.delaySpinner.setValue(Math.abs(value));
      this.reverseBox.setSelected(value > 0);
      this.intervalSpinner.setValue(Math.abs(this.getDelay()));
      this.autoBox.setSelected(this.settings.auto);
      intervalSpinner1.setValue(SizeConfig.getFactor());
      // A threshold of exactly 0.0 is treated as unset and shows the default scale instead.
      threshSpinner.setValue(this.settings.threshold != 0.0F ? (double)this.settings.threshold : AppInfo.getDefaultScale());
    }, () -> {
      String[] guard = SettingsDialog2.getGuardKeys();
      int value = (Integer)this.delaySpinner.getValue();
      if (this.reverseBox.isSelected()) {
        WindowState.setValue(value);
        if (guard == null) {
          WindowState.setValue(-value);
        }
      } else {
        WindowState.setValue(-value);
      }

      this.settings.interval = (Integer)this.intervalSpinner.getValue();
      this.getController().setInterval((Integer)this.intervalSpinner.getValue());
      this.settings.auto = this.autoBox.isSelected();
      this.getController().setAuto(this.autoBox.isSelected());
      // The cast holds because the model was built from double arguments, so getValue returns a
      // Double.
      double factor = (Double)intervalSpinner1.getValue();
      SizeConfig.setFactor(factor);
      // The spinner's double is narrowed to float for storage.
      this.settings.threshold = (float)((Double)threshSpinner.getValue()).doubleValue();
    }));
    return panel;
  }

  /**
   * An interval of 0 in the settings means unset, and the default delay is returned in its place.
   */
  private int getDelay() {
    int value = this.settings.interval;
    if (value != 0) {
      return value;
    } else {
      int actual = AppInfo.getDefaultDelay();
      return actual;
    }
  }

  /**
   * A WindowState value of 0 means unset and falls back to the default interval; any other value,
   * negative included, is returned as it is.
   */
  private int getInterval() {
    if (WindowState.getValue() != 0) {
      return WindowState.getValue();
    } else {
      int actual = AppInfo.getDefaultInterval();
      return actual;
    }
  }

  /**
   * Applies the negate checkbox to the spinner's magnitude, for example 12 with negateBox checked
   * gives -12.
   */
  private int getSignedValue() {
    int value = (Integer)this.valueSpinner.getValue();
    if (this.negateBox.isSelected()) {
      value = -value;
    }

    return value;
  }

  /**
   * The int cast truncates toward zero, so a rate of -7.9 loads as -7; a rate of exactly 0.0 gives
   * the default rate.
   */
  private int getRate() {
    return SizeConfig.getRate() != 0.0D ? (int)SizeConfig.getRate() : AppInfo.getDefaultRate();
  }

  /**
   * A count of 0 means unset and yields the default threshold.
   */
  private int getThreshold() {
    int value = this.settings.count;
    return value != 0 ? value : AppInfo.getDefaultThreshold();
  }
}
