/*
 * Shows a modal settings dialog built from checkboxes, spinners, a text field and four radio
 * buttons, which edits one DialogSettings object. The constructor lays out the widgets and then
 * fills them from the settings object through loadSettingsToUi. OK copies the widget states back
 * through saveSettingsFromUi and hides the dialog, while Cancel and Escape only hide it. Every
 * label, tooltip, layout constraint and BorderLayout position is read by index from the static
 * strings table, which the static initializer fills before any instance exists. A caller shows the
 * dialog, which blocks while it is open because it is application-modal, and then reads
 * getSettings.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog keeps no result flag, so after it closes a caller cannot tell OK from Cancel by any
 * method shown here; both only hide the window.
 */
public class SettingsDialog3 extends JDialog {
   private static final long serialVersionUID = 1L;
   /**
    * Bound to the Escape key in the constructor; it hides the dialog without copying any widget
    * state into settings.
    */
   ActionListener cancelListener = (e) -> {
      this.closeDialog();
   };

   /**
    * Returns the same object that saveSettingsFromUi and the lock toggle write into, not a copy,
    * so the caller sees every change made while the dialog was open.
    */
   public DialogSettings getSettings() {
      return this.settings;
   }

   private final JPanel mainPanel = new JPanel();
   /**
    * Created once in the constructor and never replaced, so it is the only settings object this
    * dialog reads from and writes to.
    */
   private DialogSettings settings;
   private JCheckBox optionFlagF;
   private JCheckBox optionFlagG;
   private JCheckBox featureCheckK;
   private JPanel featurePanel;
   private JPanel sizePanel;
   private JSpinner sizeSpinnerI;
   private JCheckBox optionFlagW;
   private JCheckBox optionFlagL;
   private JCheckBox optionFlagM;
   private JCheckBox optionFlagP;
   private JCheckBox optionFlagS;
   private JSpinner sizeSpinnerT;
   private JCheckBox sizeCheckQ;
   private JSpinner sizeSpinnerQ;
   private JCheckBox optionFlagQ;
   private JCheckBox enableToggle;
   private JCheckBox optionFlagR;
   private JCheckBox optionFlagO;
   private JCheckBox optionFlagN;
   private JCheckBox optionFlagK2;
   private JCheckBox optionFlagX;
   private JTextField outputNameField;
   private JLabel outputLabel;
   private JCheckBox optionFlagZ;
   private JCheckBox optionFlagE;
   private JPanel radioPanel;
   private JRadioButton radioNegHalfPi;
   private JRadioButton radioZero;
   private JLabel radioLabel;
   private JRadioButton radioPosHalfPi;
   private JRadioButton radioPi;
   /**
    * Holds the four rotation radio buttons, so selecting one clears the others and at most one is
    * selected when saveSettingsFromUi reads them.
    */
   private final ButtonGroup radioGroup = new ButtonGroup();
   private JCheckBox optionFlagC;
   private JSpinner spinnerCount;
   private JCheckBox optionFlagD;
   private JSpinner spinnerLimit;
   private JLabel countLabel;
   private JSpinner spinnerAlpha;
   private JCheckBox optionFlagH;
   private JLabel sizeLabel;
   private JSpinner sizeSpinnerR;
   private JCheckBox optionFlagB;
   private JCheckBox optionFlagU;
   private JSpinner spinnerExtra;
   /**
    * Filled once by the static initializer with 138 entries; every index used in this class, up to
    * 137, must fall inside it.
    */
   private static final String[] strings;

   /**
    * Pushes settings values into the widgets. It leaves optionFlagS, optionFlagZ, optionFlagN,
    * spinnerCount and the radio buttons alone, so those keep the defaults set in the constructor.
    * The spinner setValue calls expect integer values, matching the integer models the spinners
    * use.
    */
   final void loadSettingsToUi() {
      this.optionFlagF.setSelected(this.settings.optionF);
      this.optionFlagG.setSelected(this.settings.optionG);
      this.optionFlagX.setSelected(this.settings.optionX);
      this.outputNameField.setText(this.settings.outputName);
      this.featureCheckK.setSelected(this.settings.featureK);
      this.optionFlagK2.setSelected(this.settings.optionK2);
      this.optionFlagL.setSelected(this.settings.optionL);
      this.optionFlagM.setSelected(this.settings.optionM);
      this.optionFlagO.setSelected(this.settings.optionO);
      this.optionFlagP.setSelected(this.settings.optionP);
      this.sizeSpinnerT.setValue(this.settings.sizeT);
      this.sizeSpinnerR.setValue(this.settings.sizeR);
      this.optionFlagH.setSelected(this.settings.optionH);
      this.optionFlagB.setSelected(this.settings.optionB);
      this.optionFlagR.setSelected(this.settings.optionR);
      this.optionFlagC.setSelected(this.settings.optionC);
      this.spinnerAlpha.setValue(this.settings.alpha);
      this.optionFlagQ.setSelected(this.settings.optionQ);
      this.optionFlagW.setSelected(this.settings.optionW);
      this.sizeSpinnerI.setValue(this.settings.sizeI);
      this.optionFlagE.setSelected(this.settings.optionE);
   }

   /**
    * Copies widget states into settings and then hides the dialog, which makes it the OK action.
    * It writes more fields than loadSettingsToUi reads, including optionS, optionZ, optionN, count
    * and rotation.
    */
   private void saveSettingsFromUi() {
      this.settings.optionF = this.optionFlagF.isSelected();
      this.settings.optionG = this.optionFlagG.isSelected();
      this.settings.optionX = this.optionFlagX.isSelected();
      this.settings.outputName = this.outputNameField.getText();
      this.settings.featureK = this.featureCheckK.isSelected();
      this.settings.optionK2 = this.optionFlagK2.isSelected();
      this.settings.optionL = this.optionFlagL.isSelected();
      this.settings.optionM = this.optionFlagM.isSelected();
      this.settings.optionO = this.optionFlagO.isSelected();
      this.settings.optionP = this.optionFlagP.isSelected();
      this.settings.optionH = this.optionFlagH.isSelected();
      this.settings.optionB = this.optionFlagB.isSelected();
      this.settings.optionS = this.optionFlagS.isSelected();
      // The casts rely on each spinner having an integer SpinnerNumberModel, as set in the
      // constructor; a model holding another Number type would throw ClassCastException here.
      this.settings.sizeT = (Integer)this.sizeSpinnerT.getValue();
      this.settings.sizeR = (Integer)this.sizeSpinnerR.getValue();
      this.settings.optionR = this.optionFlagR.isSelected();
      this.settings.optionZ = this.optionFlagZ.isSelected();
      this.settings.optionC = this.optionFlagC.isSelected();
      this.settings.count = (Integer)this.spinnerCount.getValue();
      this.settings.alpha = (Integer)this.spinnerAlpha.getValue();
      this.settings.optionN = this.optionFlagN.isSelected();
      this.settings.optionQ = this.optionFlagQ.isSelected();
      this.settings.optionW = this.optionFlagW.isSelected();
      this.settings.sizeI = (Integer)this.sizeSpinnerI.getValue();
      this.settings.optionE = this.optionFlagE.isSelected();
      // Rotation starts at 0.0, which stands for radioZero or for no selection. Each later check
      // can override it, and because the ButtonGroup allows only one selection, at most one of
      // them matches; for example, with radioPi selected the result is 3.141592653589793.
      this.settings.rotation = 0.0D;
      if (this.radioNegHalfPi.isSelected()) {
         this.settings.rotation = -1.5707963267948966D;
      }

      if (this.radioPosHalfPi.isSelected()) {
         this.settings.rotation = 1.5707963267948966D;
      }

      if (this.radioPi.isSelected()) {
         this.settings.rotation = 3.141592653589793D;
      }

      // Hiding the window ends the modal wait of whoever showed the dialog, so settings must be
      // fully written before this line.
      this.setVisible(false);
   }

   /**
    * Shared by the Cancel button and the Escape binding; settings keeps whatever it held, apart
    * from any writes the lock toggle has already made.
    */
   private void closeDialog() {
      this.setVisible(false);
   }

   /**
    * Wraps text in fixed table fragments: 21 entries come first, then entry 134, the text, entry
    * 37, and finally entries 87 and 54. The result depends only on the table and text, so the same
    * text always gives the same tooltip.
    */
   private static String buildTooltip(String text) {
      StringBuilder builder = new StringBuilder(String.valueOf(""));
      String[] table = strings;
      // Each following step builds a new StringBuilder from the previous result; the order of the
      // indices is the order the fragments appear in the output.
      String result = builder.append(table[114]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[72]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[109]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[115]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[0]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[84]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[32]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[67]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[6]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[19]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[10]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[27]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[25]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[20]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[68]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[70]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[14]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[48]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[136]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[85]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[1]).toString();
      // This is the only place the argument appears, between two fixed fragments.
      result = (new StringBuilder(String.valueOf(result))).append(strings[134]).append(text).append(strings[37]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[87]).toString();
      result = (new StringBuilder(String.valueOf(result))).append(strings[54]).toString();
      return result;
   }

   /**
    * The layout starts as plain widget defaults. The closing call to loadSettingsToUi then
    * replaces most of them with the values from the new settings object, so those defaults only
    * show for widgets that method does not touch.
    */
   public SettingsDialog3(Window owner) {
      // APPLICATION_MODAL blocks input to the other windows of the application, and
      // setVisible(true) does not return until the dialog is hidden.
      super(owner, Dialog.ModalityType.APPLICATION_MODAL);
      this.settings = new DialogSettings();
      this.addComponentListener(new ResizeListener(this));
      KeyStroke escapeKey = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      // Condition 2 is JComponent.WHEN_IN_FOCUSED_WINDOW, so Escape works whichever child
      // component has focus.
      this.rootPane.registerKeyboardAction(this.cancelListener, escapeKey, 2);
      this.setBounds(100, 100, 642, 779);
      // Read before any widget is built; the same reference decides, at the very end, whether the
      // shared Counter count is incremented.
      Counter[] counters = HandleRegistry.getCounters();
      this.getContentPane().setLayout(new BorderLayout());
      this.mainPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
      Container contentPane = this.getContentPane();
      contentPane.add(this.mainPanel, strings[21]);
      // MigLayout takes layout, column and row constraints in that order; all three come from the
      // string table.
      this.mainPanel.setLayout(new MigLayout(strings[120], strings[64], strings[78]));
      this.featurePanel = new JPanel();
      this.featurePanel.setBorder(new TitledBorder(UIManager.getBorder(strings[34]), strings[125], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
      this.mainPanel.add(this.featurePanel, strings[89]);
      this.featurePanel.setLayout(new MigLayout("", strings[57], strings[28]));
      this.enableToggle = new JCheckBox(strings[44]);
      this.enableToggle.setToolTipText(strings[59]);
      // Lock toggle: it writes into settings immediately rather than waiting for OK, so its effect
      // stays even if the dialog is then cancelled.
      this.enableToggle.addActionListener((event) -> {
         Counter[] handles = HandleRegistry.getCounters();
         this.settings.optionsLocked = this.enableToggle.isSelected();
         // Ten checkboxes are disabled while locked and enabled again when unlocked. optionFlagO
         // is cleared below but stays enabled, and optionFlagS is disabled but not cleared.
         this.optionFlagF.setEnabled(!this.settings.optionsLocked);
         this.optionFlagG.setEnabled(!this.settings.optionsLocked);
         this.featureCheckK.setEnabled(!this.settings.optionsLocked);
         this.optionFlagL.setEnabled(!this.settings.optionsLocked);
         this.optionFlagM.setEnabled(!this.settings.optionsLocked);
         this.optionFlagP.setEnabled(!this.settings.optionsLocked);
         this.optionFlagS.setEnabled(!this.settings.optionsLocked);
         this.optionFlagR.setEnabled(!this.settings.optionsLocked);
         this.optionFlagK2.setEnabled(!this.settings.optionsLocked);
         this.optionFlagX.setEnabled(!this.settings.optionsLocked);
         // The ten option fields are cleared, but the early return happens only when handles is
         // null. Otherwise control falls through and the assignments below copy the checkbox
         // states back over the cleared fields, because disabling a checkbox does not deselect it.
         if (this.settings.optionsLocked) {
            this.settings.optionF = false;
            this.settings.optionG = false;
            this.settings.optionX = false;
            this.settings.featureK = false;
            this.settings.optionL = false;
            this.settings.optionM = false;
            this.settings.optionO = false;
            this.settings.optionP = false;
            this.settings.optionR = false;
            this.settings.optionK2 = false;
            if (handles == null) {
               return;
            }
         }

         // Runs on unlock, and on lock when handles is not null; it copies fourteen checkbox
         // states into settings.
         this.settings.optionF = this.optionFlagF.isSelected();
         this.settings.optionG = this.optionFlagG.isSelected();
         this.settings.optionX = this.optionFlagX.isSelected();
         this.settings.featureK = this.featureCheckK.isSelected();
         this.settings.optionK2 = this.optionFlagK2.isSelected();
         this.settings.optionL = this.optionFlagL.isSelected();
         this.settings.optionM = this.optionFlagM.isSelected();
         this.settings.optionO = this.optionFlagO.isSelected();
         this.settings.optionP = this.optionFlagP.isSelected();
         this.settings.optionR = this.optionFlagR.isSelected();
         this.settings.optionN = this.optionFlagN.isSelected();
         this.settings.optionE = this.optionFlagE.isSelected();
         this.settings.optionH = this.optionFlagH.isSelected();
         this.settings.optionB = this.optionFlagB.isSelected();
      });
      this.featurePanel.add(this.enableToggle, strings[102]);
      this.optionFlagE = new JCheckBox(strings[38]);
      this.optionFlagE.setToolTipText(strings[126]);
      this.featurePanel.add(this.optionFlagE, strings[133]);
      this.optionFlagL = new JCheckBox(strings[4]);
      this.featurePanel.add(this.optionFlagL, strings[106]);
      this.optionFlagF = new JCheckBox(strings[18]);
      this.optionFlagF.setForeground(new Color(25, 25, 112));
      this.optionFlagF.setToolTipText(strings[75]);
      this.featurePanel.add(this.optionFlagF, strings[111]);
      this.optionFlagG = new JCheckBox(strings[130]);
      this.featurePanel.add(this.optionFlagG, strings[69]);
      // setSelected does not fire action events, so defaults set like this never trigger the
      // listeners registered in this constructor.
      this.optionFlagG.setSelected(true);
      this.optionFlagH = new JCheckBox(strings[7]);
      // The tooltip body is built from four table entries and then wrapped by buildTooltip.
      String tooltipStart = strings[132];
      String tooltipBody = (new StringBuilder(String.valueOf(tooltipStart))).append(strings[76]).toString();
      tooltipBody = (new StringBuilder(String.valueOf(tooltipBody))).append(strings[50]).toString();
      tooltipBody = (new StringBuilder(String.valueOf(tooltipBody))).append(strings[100]).toString();
      String tooltip = buildTooltip(tooltipBody);
      this.optionFlagH.setToolTipText(tooltip);
      this.optionFlagH.setSelected(false);
      this.featurePanel.add(this.optionFlagH, strings[58]);
      this.optionFlagB = new JCheckBox(strings[135]);
      this.optionFlagB.setToolTipText(strings[16]);
      this.optionFlagB.setSelected(false);
      this.featurePanel.add(this.optionFlagB, strings[96]);
      this.radioPanel = new JPanel();
      this.radioPanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      this.featurePanel.add(this.radioPanel, strings[73]);
      // The nested panel groups optionFlagX, the output name field and the rotation radios; its
      // MigLayout constraints come from the table.
      this.radioPanel.setLayout(new MigLayout("", strings[92], strings[2]));
      this.optionFlagX = new JCheckBox(strings[90]);
      this.radioPanel.add(this.optionFlagX, strings[22]);
      this.optionFlagX.setSelected(true);
      this.outputNameField = new JTextField();
      this.radioPanel.add(this.outputNameField, strings[23]);
      this.outputNameField.setHorizontalAlignment(JTextField.CENTER);
      this.outputNameField.setText(strings[39]);
      this.outputNameField.setColumns(10);
      this.radioLabel = new JLabel(strings[40]);
      this.radioPanel.add(this.radioLabel, strings[101]);
      this.radioNegHalfPi = new JRadioButton(strings[104]);
      this.radioGroup.add(this.radioNegHalfPi);
      this.radioPanel.add(this.radioNegHalfPi, strings[17]);
      this.radioZero = new JRadioButton(strings[123]);
      this.radioGroup.add(this.radioZero);
      // radioZero starts selected, which matches the 0.0 rotation that saveSettingsFromUi assigns
      // by default.
      this.radioZero.setSelected(true);
      this.radioPanel.add(this.radioZero, strings[119]);
      this.radioPosHalfPi = new JRadioButton(strings[61]);
      this.radioGroup.add(this.radioPosHalfPi);
      this.radioPanel.add(this.radioPosHalfPi, strings[49]);
      this.radioPi = new JRadioButton(strings[110]);
      this.radioGroup.add(this.radioPi);
      this.radioPanel.add(this.radioPi, strings[46]);
      this.featureCheckK = new JCheckBox(strings[11]);
      this.featureCheckK.setSelected(true);
      this.featurePanel.add(this.featureCheckK, strings[35]);
      this.optionFlagK2 = new JCheckBox(strings[3]);
      this.optionFlagK2.setForeground(Color.BLACK);
      this.featurePanel.add(this.optionFlagK2, strings[88]);
      this.optionFlagM = new JCheckBox(strings[116]);
      this.optionFlagM.setToolTipText(strings[79]);
      this.optionFlagM.setSelected(true);
      this.featurePanel.add(this.optionFlagM, strings[86]);
      this.optionFlagO = new JCheckBox(strings[124]);
      this.optionFlagO.setForeground(Color.BLACK);
      this.optionFlagO.setToolTipText(strings[117]);
      this.featurePanel.add(this.optionFlagO, strings[53]);
      this.optionFlagP = new JCheckBox(strings[94]);
      this.optionFlagP.setToolTipText(strings[118]);
      this.featurePanel.add(this.optionFlagP, strings[99]);
      this.optionFlagD = new JCheckBox(strings[65]);
      this.optionFlagD.setEnabled(false);
      this.optionFlagD.setToolTipText(strings[80]);
      this.featurePanel.add(this.optionFlagD, strings[42]);
      this.optionFlagU = new JCheckBox(strings[30]);
      this.optionFlagU.setToolTipText(strings[108]);
      this.optionFlagU.setEnabled(false);
      this.featurePanel.add(this.optionFlagU, strings[62]);
      this.optionFlagS = new JCheckBox(strings[91]);
      this.optionFlagS.setToolTipText(strings[108]);
      this.featurePanel.add(this.optionFlagS, strings[121]);
      this.sizeSpinnerT = new JSpinner();
      // The arguments are initial, minimum, maximum and step, so this spinner steps through 512,
      // 1024 and so on up to 4096.
      this.sizeSpinnerT.setModel(new SpinnerNumberModel(512, 512, 4096, 512));
      this.sizeSpinnerT.setToolTipText(strings[47]);
      this.featurePanel.add(this.sizeSpinnerT, strings[24]);
      this.optionFlagR = new JCheckBox(strings[36]);
      this.optionFlagR.setForeground(new Color(25, 25, 112));
      // Enables optionFlagZ only while optionFlagR is checked. Because the setSelected(true) below
      // fires no action event, optionFlagZ stays disabled at start even though optionFlagR begins
      // checked.
      this.optionFlagR.addActionListener((event) -> {
         this.optionFlagZ.setEnabled(this.optionFlagR.isSelected());
      });
      this.optionFlagR.setToolTipText(strings[127]);
      this.optionFlagR.setSelected(true);
      this.featurePanel.add(this.optionFlagR, strings[131]);
      this.optionFlagZ = new JCheckBox(strings[103]);
      this.optionFlagZ.setEnabled(false);
      this.optionFlagZ.setSelected(false);
      this.featurePanel.add(this.optionFlagZ, strings[95]);
      this.optionFlagN = new JCheckBox(strings[74]);
      this.optionFlagN.setForeground(new Color(25, 25, 112));
      this.featurePanel.add(this.optionFlagN, strings[105]);
      this.outputLabel = new JLabel(strings[122]);
      this.outputLabel.setForeground(new Color(25, 25, 112));
      this.featurePanel.add(this.outputLabel, strings[43]);
      this.optionFlagC = new JCheckBox(strings[13]);
      this.optionFlagC.setToolTipText(strings[5]);
      this.featurePanel.add(this.optionFlagC, strings[71]);
      this.spinnerCount = new JSpinner();
      // A null maximum leaves the count unbounded above; it starts at 74, cannot go below 0 and
      // steps by 1.
      this.spinnerCount.setModel(new SpinnerNumberModel(new Integer(74), new Integer(0), null, new Integer(1)));
      this.spinnerCount.setToolTipText(strings[15]);
      this.featurePanel.add(this.spinnerCount, strings[112]);
      this.spinnerLimit = new JSpinner();
      this.spinnerLimit.setEnabled(false);
      // Disabled and unbounded above; it starts at 8192, has a floor of 2048 and steps by 1024.
      this.spinnerLimit.setModel(new SpinnerNumberModel(new Integer(8192), new Integer(2048), null, new Integer(1024)));
      this.spinnerLimit.setToolTipText(strings[15]);
      this.featurePanel.add(this.spinnerLimit, strings[113]);
      this.countLabel = new JLabel(strings[55]);
      this.featurePanel.add(this.countLabel, strings[98]);
      this.spinnerAlpha = new JSpinner();
      // Limited to 0 to 255 in steps of 1 and starting at 255.
      this.spinnerAlpha.setModel(new SpinnerNumberModel(255, 0, 255, 1));
      this.spinnerAlpha.setToolTipText(strings[15]);
      this.featurePanel.add(this.spinnerAlpha, strings[83]);
      this.spinnerExtra = new JSpinner();
      this.spinnerExtra.setToolTipText(strings[15]);
      // No model is set, so JSpinner uses its default SpinnerNumberModel of Integer 0 with no
      // bounds.
      this.featurePanel.add(this.spinnerExtra, strings[8]);
      this.sizePanel = new JPanel();
      this.sizePanel.setBorder(new TitledBorder(UIManager.getBorder(strings[9]), strings[51], TitledBorder.LEADING, TitledBorder.TOP, null, new Color(0, 0, 0)));
      this.mainPanel.add(this.sizePanel, strings[128]);
      this.sizePanel.setLayout(new MigLayout("", strings[97], strings[129]));
      this.optionFlagQ = new JCheckBox(strings[26]);
      this.optionFlagQ.setSelected(true);
      this.sizePanel.add(this.optionFlagQ, strings[31]);
      this.optionFlagW = new JCheckBox(strings[137]);
      this.optionFlagW.setSelected(true);
      this.sizePanel.add(this.optionFlagW, strings[81]);
      this.sizeSpinnerI = new JSpinner();
      this.sizeSpinnerI.setToolTipText(strings[107]);
      // Starts at 4096 and moves in steps of 1024 between 1024 and 20480, so one step up from 4096
      // gives 5120.
      this.sizeSpinnerI.setModel(new SpinnerNumberModel(4096, 1024, 20480, 1024));
      this.sizePanel.add(this.sizeSpinnerI, strings[63]);
      this.sizeCheckQ = new JCheckBox(strings[29]);
      this.sizeCheckQ.setEnabled(false);
      this.sizeCheckQ.setSelected(true);
      this.sizePanel.add(this.sizeCheckQ, strings[12]);
      this.sizeSpinnerQ = new JSpinner();
      this.sizeSpinnerQ.setEnabled(false);
      // Disabled, and its value is not read by saveSettingsFromUi.
      this.sizeSpinnerQ.setModel(new SpinnerNumberModel(1024, 512, 4096, 512));
      this.sizeSpinnerQ.setToolTipText(strings[15]);
      this.sizePanel.add(this.sizeSpinnerQ, strings[66]);
      this.sizeLabel = new JLabel(strings[56]);
      this.sizePanel.add(this.sizeLabel, strings[93]);
      this.sizeSpinnerR = new JSpinner();
      // Starts at 8192 within 4096 to 16384; one step up gives 8704.
      this.sizeSpinnerR.setModel(new SpinnerNumberModel(8192, 4096, 16384, 512));
      this.sizeSpinnerR.setToolTipText(strings[77]);
      this.sizePanel.add(this.sizeSpinnerR, strings[33]);
      JPanel buttonPanel = new JPanel();
      buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      this.getContentPane().add(buttonPanel, strings[52]);
      JButton okButton = new JButton(strings[60]);
      // OK runs saveSettingsFromUi, which both stores the values and hides the dialog.
      okButton.addActionListener((event) -> {
         this.saveSettingsFromUi();
      });
      okButton.setActionCommand(strings[45]);
      buttonPanel.add(okButton);
      // Making OK the default button lets Enter trigger it from most focused widgets.
      this.getRootPane().setDefaultButton(okButton);
      JButton cancelButton = new JButton(strings[82]);
      cancelButton.addActionListener((event) -> {
         this.closeDialog();
      });
      cancelButton.setActionCommand(strings[41]);
      buttonPanel.add(cancelButton);
      // Must run after every widget it touches has been created; calling it earlier would throw
      // NullPointerException.
      this.loadSettingsToUi();
      // When the registry returned counters, the shared count goes up by one per dialog
      // constructed, for example from 3 to 4.
      if (counters != null) {
         int value = Counter.getCount();
         ++value;
         Counter.setCount(value);
      }

   }

   static {
      // Each decoded segment takes the next slot, so the number of segments must not exceed the
      // 138 slots.
      String[] decoded = new String[138];
      int stored = 0;
      String packed = "";
      int packedLength = packed.length();
      // Holds the length of the segment being read; after the first segment it is read from the
      // character just past the previous segment's end.
      char segmentLength = '9';
      int position = -1;
      // The key for the first part; the second part switches to 97. Each character is combined
      // with key ^ mask.
      int key = 12;
      boolean lastPart = false;

      // Unpacks length-prefixed segments; each character is XOR-ed with the part key and a 7-step mask.
      while(packedLength > 0) {
         // Moves past the length character, or from -1 to 0 at the start of a part, so the
         // substring begins at the first payload character.
         ++position;
         // A segment whose length runs past the end of packed makes substring throw
         // StringIndexOutOfBoundsException.
         char[] chars = packed.substring(position, position + segmentLength).toCharArray();
         int index = 0;

         // As a do-while loop, the body runs at least once, so a zero-length segment would index
         // chars[0] on an empty array and throw.
         do {
            int mask;
            // The mask depends on the position inside the segment, not in packed, so index 7
            // reuses the mask of index 0, and every segment restarts at 2.
            switch(index % 7) {
            case 0:
               mask = 2;
               break;
            case 1:
               mask = 40;
               break;
            case 2:
               mask = 52;
               break;
            case 3:
               mask = 99;
               break;
            case 4:
               mask = 63;
               break;
            case 5:
               mask = 127;
               break;
            default:
               mask = 103;
               break;
            }

            // With the first key of 12 and the mask of 40 at index 1, the combined value is 12 ^
            // 40 = 36.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while(index < chars.length);

         // Interning makes equal decoded strings share one instance.
         decoded[stored++] = (new String(chars)).intern();
         position += segmentLength;
         // While data remains, the next character gives the next segment's length; at the end of
         // the first part the loop switches to the second part, and at the end of the second it
         // stops.
         if (position < packedLength) {
            segmentLength = packed.charAt(position);
         } else if (lastPart) {
            break;
         } else {
            // Resets position, length and key for the second part and sets lastPart, so the loop
            // stops once this part has been read.
            packed = "";
            packedLength = packed.length();
            segmentLength = '\b';
            position = -1;
            key = 97;
            lastPart = true;
         }
      }

      // The array is assigned only after the loop finishes.
      strings = decoded;
   }
}
