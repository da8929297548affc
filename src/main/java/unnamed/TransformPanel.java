/*
 * Builds a small Swing control for stepping the active application object along or around an axis
 * taken from the document's camera. Three toggle buttons in one ButtonGroup set the mode string, a
 * spinner holds the step amount, and the reverse and forward buttons call applyStep with -1 or 1.
 * applyStep reads the spinner text back through parseValue in the session's current transform
 * mode, fills a TransformContext and hands it to the document and then the application.
 * refreshLabel rebuilds the status text whenever the spinner value, a mode button or a unit
 * broadcast changes. Display strings and layout constraints come from the STRINGS table built in
 * the static initializer.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.util.Observable;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JToggleButton;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.EventListenerList;

import net.miginfocom.swing.MigLayout;

public class TransformPanel extends JPanel
{
  /**
   * Hands out the spinner itself, so callers can change its model or editor directly.
   */
  public JSpinner getStepSpinner()
  {
    return this.stepSpinner;
  }

  /**
   * Listeners are kept in an EventListenerList under the StepListener key, and fireChanged walks
   * the array that getStepListeners returns.
   */
  public void addStepListener(StepListener l)
  {
    this.listeners.add(StepListener.class, l);
  }

  public void removeStepListener(StepListener l){
    this.listeners.remove(StepListener.class, l);
  }

  public StepListener[] getStepListeners(){
    return this.listeners.getListeners(StepListener.class);
  }

  /**
   * Starts as Preferences.getContext() from initComponents; setContext replaces it without
   * touching any other field.
   */
  public Context2 getContext(){
    return this.context;
  }
  public void setContext(Context2 contextIn){
    this.context = contextIn;
  }

  /**
   * Parses the editor's raw text rather than the spinner model, so text typed but not yet
   * committed is used. Returns null when parsing fails or for any mode other than TRANSLATE and
   * ROTATE, and applyStep treats null as no step.
   */
  public Double parseValue(TransformMode mode) {

    String text = getEditorField(this.stepSpinner).getText();
    Double result = null;
    switch (mode) {
      case TRANSLATE:
        Measure dist = LocaleBroadcaster.parse(text, UnitKind.LENGTH);
        if (dist != null) result = Double.valueOf(dist.getValue());
        break;
      case ROTATE:
        Measure angle = AngleUnit.DEGREE.parse(text, true);
        if (angle != null) result = Double.valueOf(angle.getValue());
        break;
      }
    return result;
  }

  /**
   * Reads the committed model value, which can differ from text still being edited in the field.
   */
  public double getSpinnerValue()
  {
    return this.spinnerModel.getNumber().doubleValue();
  }

  public double getScale()
  {
    return this.scale;
  }

  /**
   * Derives an integer step from the caret: step = pos - caret + 1, where pos is the index found
   * in the text or the text length when the search fails. For example, pos 5 with the caret at 2
   * gives a step of 4.
   */
  public void updateStepSize()
  {
    JFormattedTextField textField = getEditorField(this.stepSpinner);

    int caretPosition = textField.getCaretPosition();

    String text = textField.getText();
    int length = text.length();
    int scale = 1;

    int pos = text.indexOf("");
    if (pos == -1) {
      pos = length;
      scale = 1 * (pos - caretPosition + 1);
    } else {
      scale = 1 * (pos - caretPosition + 1);
    }

    // An Integer step replaces the initial 0.01 Double step, so later arrow steps move by whole
    // units.
    this.spinnerModel.setStepSize(Integer.valueOf(scale));

    // Prints the scale field, not the local just computed; the field stays 1.0 unless set
    // elsewhere.
    System.out.println(STRINGS[43] + this.scale);
  }

  private static final long serialVersionUID = 1L;
  private JPanel innerPanel;
  /**
   * Reentrancy guard for fireChanged, so a listener that fires again does not recurse.
   */
  private boolean notifying = false;

  /**
   * Assigned in the static block from STRINGS; applyStep compares mode against these three to pick
   * an axis.
   */
  public static final String MODE_PRIMARY;
  public static final String MODE_SECONDARY;
  public static final String MODE_TERTIARY;

  /**
   * The buttons pass -1 and 1 to applyStep rather than these values.
   */
  public static final int DIRECTION_FORWARD = 1;
  public static final int DIRECTION_BACKWARD = 2;

  private static final String[] STRINGS;

  static {
    // The second decodeStrings call starts at the index the first returned, so its entries follow
    // the first block's without overlap; slots that neither call fills stay null.
    String[] table = new String[58];
    int count = decodeStrings("", '\n', 26, table, 0);
    decodeStrings("", '\u0010', 39, table, count);
    STRINGS = table;
    MODE_PRIMARY = STRINGS[45];
    MODE_TERTIARY = STRINGS[3];
    MODE_SECONDARY = STRINGS[27];
  }

  // Decodes consecutive table entries; the first has the given length, each later one is preceded by a length char.
  private static int decodeStrings(String data, int firstLength, int key, String[] table, int count) {
    int length = firstLength;
    int start = 0;
    // Empty data returns count unchanged and fills no slots.
    if (data.isEmpty()) return count; while (true) {
      table[count++] = decodeString(data.substring(start, start + length), key);
      start += length;
      if (start >= data.length()) {
        return count;
      }
      // The char after each entry holds the next entry's length, and the loop ends once start
      // reaches the end of the data.
      length = data.charAt(start);
      start++;
    }
  }

  /**
   * XORs each char with key ^ mask, where mask cycles through seven fixed values by index mod 7;
   * index 9, for example, uses the case 2 mask. The result is interned, so equal decoded strings
   * share one instance.
   */
  private static String decodeString(String encoded, int key) {
    char[] chars = encoded.toCharArray();
    int index = 0;
    do {
      int mask;
      switch (index % 7) {
        case 0:
          mask = 80;
          break;
        case 1:
          mask = 115;
          break;
        case 2:
          mask = 29;
          break;
        case 3:
          mask = 64;
          break;
        case 4:
          mask = 68;
          break;
        case 5:
          mask = 101;
          break;
        default:
          mask = 100;
          break;
      }
      chars[index] = (char) (chars[index] ^ (key ^ mask));
      index++;
    } while (index < chars.length);
    return new String(chars).intern();
  }


  /**
   * Overwritten in initComponents when the first mode button is preselected.
   */
  private String mode = STRINGS[47];
  private int currentTool = 1;
  /**
   * Supplies the document to refreshLabel and applyStep.
   */
  private DialogRegistry controller = null;

  private final EventListenerList listeners = new EventListenerList();

  private JSpinner stepSpinner;
  private SpinnerNumberModel spinnerModel;
  private JButton forwardButton;
  private JButton reverseButton;
  /**
   * Horizontal inset shared by both step buttons and the spinner's text field.
   */
  private int margin = 1;
  private double scale = 1.0D;
  private JPanel modePanel;
  private JToggleButton firstModeButton;
  private JToggleButton secondModeButton;
  private JToggleButton thirdModeButton;
  private final ButtonGroup modeGroup = new ButtonGroup();
  private JPanel labelPanel;
  private JLabel statusLabel;
  private Context2 context;

  /**
   * Only controller is stored before the panel is built.
   */
  public TransformPanel(DialogRegistry controller, Container container, String name, int x, int y) {
    this.controller = controller;
    initComponents();
  }

  private void initComponents() {
    this.context = Preferences.getContext();

    setBorder(null);
    // Any exception while building is logged at debug level and the rest of the setup is skipped,
    // leaving later components unset.
    try
    {
      this.innerPanel = new JPanel();

      setLayout(new MigLayout(STRINGS[29], STRINGS[40], STRINGS[38]));
      setPreferredSize(new Dimension(120, 86));

      this.innerPanel.setLayout(new MigLayout(STRINGS[30], STRINGS[21], STRINGS[8]));
      add(this.innerPanel, STRINGS[11]);

      this.reverseButton = new JButton("");
      this.reverseButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[52], STRINGS[41], 16));
      this.reverseButton.setMargin(new Insets(0, this.margin, 0, this.margin));
      // Reverse steps by the negative of the parsed amount.
      this.reverseButton.addActionListener((evt) -> applyStep(-1));

      this.modePanel = new JPanel();
      this.innerPanel.add(this.modePanel, STRINGS[16]);
      this.modePanel.setLayout(new MigLayout(STRINGS[30], STRINGS[56], STRINGS[13]));

      this.firstModeButton = new JToggleButton("");
      this.firstModeButton.setSelected(true);
      // Setting mode together with the preselected button keeps the field matching the visible
      // selection, since STRINGS[45] is also MODE_PRIMARY.
      this.mode = STRINGS[45];
      // The ButtonGroup makes the three toggles mutually exclusive.
      this.modeGroup.add(this.firstModeButton);
      this.firstModeButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[19], STRINGS[0], 24));
      this.firstModeButton.setSelectedIcon(IconLoader2.loadIconFromDirAndName(STRINGS[19], STRINGS[35], 24));

      this.firstModeButton.setToolTipText(STRINGS[22]);

      this.firstModeButton.setMargin(new Insets(0, 0, 0, 0));
      this.firstModeButton.setBorderPainted(false);

      this.firstModeButton.setOpaque(true);
      this.firstModeButton.setContentAreaFilled(false);
      // Each mode button sets mode and then refreshes, because the label text includes the mode.
      this.firstModeButton.addActionListener(evt ->  {
        mode = MODE_PRIMARY;
        refreshLabel();
      });
      this.modePanel.add(this.firstModeButton, STRINGS[50]);

      this.secondModeButton = new JToggleButton("");
      this.modeGroup.add(this.secondModeButton);
      this.secondModeButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[19], STRINGS[15], 24));
      this.secondModeButton.setSelectedIcon(IconLoader2.loadIconFromDirAndName(STRINGS[19], STRINGS[26], 24));

      this.secondModeButton.setToolTipText(STRINGS[24]);

      this.secondModeButton.setMargin(new Insets(0, 0, 0, 0));
      this.secondModeButton.setBorderPainted(false);
      this.secondModeButton.setFocusPainted(true);

      this.secondModeButton.setOpaque(true);
      this.secondModeButton.setContentAreaFilled(false);
      this.secondModeButton.addActionListener(evt ->  {
        mode = STRINGS[28];
        refreshLabel();
      });
      this.modePanel.add(this.secondModeButton, STRINGS[33]);

      this.thirdModeButton = new JToggleButton("");
      this.modeGroup.add(this.thirdModeButton);
      this.thirdModeButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[19], STRINGS[54], 24));
      this.thirdModeButton.setSelectedIcon(IconLoader2.loadIconFromDirAndName(STRINGS[19], STRINGS[32], 24));
      this.thirdModeButton.setToolTipText(STRINGS[39]);

      this.thirdModeButton.setMargin(new Insets(0, 0, 0, 0));
      this.thirdModeButton.setBorderPainted(false);
      this.thirdModeButton.setFocusPainted(true);

      this.thirdModeButton.setOpaque(true);
      this.thirdModeButton.setContentAreaFilled(false);
      this.thirdModeButton.addActionListener(evt -> {
        mode = STRINGS[48];
        refreshLabel();
      });
      this.modePanel.add(this.thirdModeButton, STRINGS[6]);
      this.innerPanel.add(this.reverseButton, STRINGS[46]);

      // Starts at 1.0 within 0 to 1000 with a 0.01 step; the listener refreshes the label on every
      // value change.
      spinnerModel = new SpinnerNumberModel(1.0D, 0.0D, 1000.0D, 0.01D);
      spinnerModel.addChangeListener(ce -> refreshLabel());

      this.stepSpinner = new JSpinner(this.spinnerModel);
      ((JSpinner.NumberEditor)this.stepSpinner.getEditor()).getFormat();
      this.innerPanel.add(this.stepSpinner, STRINGS[36]);

      JFormattedTextField field = getEditorField(this.stepSpinner);
      try
      {
        if (field != null)
        {
          field.setHorizontalAlignment(JFormattedTextField.CENTER);
          field.setMargin(new Insets(0, this.margin, 0, this.margin));
          field.setFont(new Font(STRINGS[9], Font.BOLD, 10));
        }
      }
      catch (Exception e)
      {
        throw e;
      }
      // Key events in the editor go to a StepKeyListener bound to this panel.
      field.addKeyListener(new StepKeyListener(this));

      this.forwardButton = new JButton("");
      this.forwardButton.addActionListener(evt -> {
        applyStep(1);
      });
      this.forwardButton.setMargin(new Insets(0, this.margin, 0, this.margin));
      this.forwardButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[55], STRINGS[12], 16));

      this.innerPanel.add(this.forwardButton, STRINGS[14]);

      this.labelPanel = new JPanel();
      this.innerPanel.add(this.labelPanel, STRINGS[34]);
      this.labelPanel.setLayout(new MigLayout(STRINGS[30], STRINGS[49], STRINGS[18]));

      this.statusLabel = new JLabel(STRINGS[10]);
      this.labelPanel.add(this.statusLabel, STRINGS[53]);

      // Observers on both the length and angle keys call onObserved, which refreshes the label
      // when either unit broadcast fires.
      LocaleBroadcaster.addObserver(this::onObserved, UnitKind.LENGTH.getKey());
      LocaleBroadcaster.addObserver(this::onObserved, UnitKind.ANGLE.getKey());
    } catch (Exception ex) {
      Log.log.debug(Log.stackTrace(ex));
    }
  }

  public void onObserved(Observable observable, Object o){
    refreshLabel();
  }

  /**
   * Switches on the session's transform mode, not on this.mode, which only appears in the text
   * with one substring removed. For DEFAULT or any other mode, the label and tooltip keep their
   * previous text.
   */
  public void refreshLabel(){
    Document doc = this.controller.getDocument();
    AppSession session = AppSession.current();

    String statusLabelText = "";
    String toolTipText = "";

    TransformMode mode = session.transformMode;
    switch (mode) {
      case TRANSLATE:
        // The value is formatted as a length, and the tooltip names LengthUnit.PIVOT.
        statusLabelText = String.format(STRINGS[4] + Messages2.getString(STRINGS[44]) + STRINGS[20], new Object[] { Lists.formatLength(Double.valueOf(getSpinnerValue())), this.mode.replace(STRINGS[23], "") });

        this.statusLabel.setText(statusLabelText);

        toolTipText = String.format(Messages2.getString(STRINGS[17]), new Object[] { 
            LengthUnit.PIVOT.name() });
        setToolTipText(toolTipText);
        break;
      case ROTATE:
        // The value is formatted in degrees, matching parseValue's degree parsing.
        statusLabelText = String.format(STRINGS[2] + Messages2.getString(STRINGS[25]) + STRINGS[1], new Object[] { Lists.formatAngle(getSpinnerValue(), AngleUnit.DEGREE), this.mode.replace(STRINGS[5], "") });

        this.statusLabel.setText(statusLabelText);
        toolTipText = String.format(Messages2.getString(STRINGS[51]), new Object[] {
            AngleUnit.DEGREE.name() });
        setToolTipText(toolTipText);
      }
  }

  /**
   * Returns null when the editor is not a DefaultEditor, after printing the editor class to
   * stderr.
   */
  public JFormattedTextField getEditorField(JSpinner spinner) {
    JFormattedTextField tf = null;

    JComponent editor = spinner.getEditor();
    if ((editor instanceof JSpinner.DefaultEditor)) {
      tf = ((JSpinner.DefaultEditor)editor).getTextField();
    } else {
      System.err.println(STRINGS[42] + 
        spinner.getEditor().getClass() + STRINGS[31]);
    }
    return tf;
  }

  /**
   * Every early return below leaves the document untouched, so a step happens only with a
   * document, an application, a non-default mode, a matching axis, permission and a parsable
   * value.
   */
  public void applyStep(int direction) {
    Document doc = this.controller.getDocument();
    if (doc == null) {
      return;
    }

    AppSession session = AppSession.current();
    Application app = ActiveSelection.getApplication();
    if (app == null) {
      return;
    }
    Log.log.debug(STRINGS[37] + app.getName());
    Log.log.debug(STRINGS[7] + (ActiveSelection.getGroup() != null ? ActiveSelection.getGroup().getName() : ""));

    TransformMode transformMode = session.transformMode;
    if (transformMode == TransformMode.DEFAULT) {
      return;
    }
    CameraFrame frame = doc.getCamera();
    geometry.Vector3 transformAxis = null;
    // The primary axis is a new Vector3 built from the camera's forward direction and then
    // negated; the other two use the right and up directions as given.
    if (this.mode.equals(MODE_PRIMARY)) {
      transformAxis = new geometry.Vector3(frame.getForward());
      transformAxis.negate();
    } else if (this.mode.equals(MODE_SECONDARY)) {
      transformAxis = new geometry.Vector3(frame.getRight());
    } else if (this.mode.equals(MODE_TERTIARY)) {
      transformAxis = new geometry.Vector3(frame.getUp());
    }

    // A mode string equal to none of the three constants gives no axis, so nothing moves.
    if (transformAxis == null) {
      return;
    }

    if (!app.canTransform(transformMode, null)) {
      return;
    }
    Double stepValue = parseValue(transformMode);
    if (stepValue == null) {
      return;
    }

    // degrees to radians
    if (transformMode == TransformMode.ROTATE) {
      // The factor is pi/180, so 90 degrees becomes about 1.5708 radians.
      stepValue = Double.valueOf(stepValue.doubleValue() * 0.017453292519943295D);
    }

    TransformContext stepContext = TransformContext.create();
    // The pivot comes from the session's transform origin, and the matrix is the application's
    // current one.
    stepContext.init(transformMode, doc, 
      app.getPivot(transformMode, session.transformOrigin), app.getMatrix());

    // direction sets the sign, so a 2.5 step from the reverse button becomes -2.5.
    doc.transform(app, transformAxis, stepValue.doubleValue() * direction, stepContext);
    // Applies the transform that doc.transform left in the context, about the context's origin,
    // before commit.
    app.applyTransform(stepContext
      .getTransform(), stepContext.origin);

    app.commit();
  }

  /**
   * The event is created lazily, only once a listener exists. The flag is cleared again after the
   * catch so that an exception thrown by a listener cannot leave it stuck true.
   */
  private void fireChanged()
  {
    try {
      if (!this.notifying) {
        this.notifying = true;
        StepEventSource evt = null;
        for (StepListener l : getStepListeners()) {
          if (evt == null) {
            evt = new StepEventSource(this);
          }
          l.stepChanged(evt);
        }
        this.notifying = false;
      }
    } catch (Exception e) {
      Log.log.error(STRINGS[57] + e.getMessage());
    }
    this.notifying = false;
  }
}
