/*
 * Shows a modal dialog where the user picks one of two license modes with radio buttons and sees a
 * text report that lists every Config label, grouped by isAdvanced. OK records the chosen mode and
 * OK_OPTION. Cancel or Esc records CANCEL_OPTION and leaves the mode as passed in. After the
 * dialog is hidden, callers read getResult and getMode. All UI text, fonts, icon paths and layout
 * constraints come from the static strings array, which a static initializer fills when the class
 * loads.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.border.EtchedBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Style;
import javax.swing.text.StyleConstants;

import net.miginfocom.swing.MigLayout;

public class ModeDialog extends JDialog {
   private static final long serialVersionUID = -1385175209613859822L;
   /**
    * These styles are built in the constructor after pack. errorStyle inherits fontStyle's font
    * family and adds a red foreground. fillReport and appendText insert text without any of these
    * styles.
    */
   public Style defaultStyle;
   public Style fontStyle;
   public Style errorStyle;   
   
   /**
    * Starts as CANCEL_OPTION, so a dialog closed without pressing OK reports cancel.
    */
   public int result = JOptionPane.CANCEL_OPTION;
   JRadioButton standardRadio;
   JRadioButton advancedRadio;

   private JPanel buttonsPanel;
   private JPanel modePanel;
   private HeaderPanel optionPanel;
   private JButton okButton;
   private final ButtonGroup modeGroup = new ButtonGroup();
   public String value = "";
   /**
    * Holds the value passed to the constructor until confirm overwrites it, so getMode returns the
    * caller's own value after a cancel.
    */
   private LicenseStatus mode = LicenseStatus.UNDEFINED;
   ActionListener escapeAction = event -> cancel();
   private JTextPane textPane;
   private JScrollPane scrollPane;

   public ModeDialog(JDialog parent, LicenseStatus mode) {
      // APPLICATION_MODAL makes the caller's setVisible(true) block until confirm or cancel hides
      // the dialog.
      super(parent, Dialog.ModalityType.APPLICATION_MODAL);
      // Allow Esc button to close the dialog
      KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
      rootPane.registerKeyboardAction(escapeAction, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

      setIconImage(Toolkit.getDefaultToolkit().getImage(ModeDialog.class.getResource(strings[2])));
      this.mode = mode;
      addWindowListener(new DialogCloseListener(this, mode));
      setTitle(strings[7]);
      setSize(380, 407);
      getContentPane().setLayout(new MigLayout("", strings[17], strings[29]));

      optionPanel = new HeaderPanel(false);
      getContentPane().add(optionPanel, strings[13]);

      modePanel = new JPanel();
      modePanel.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
      getContentPane().add(modePanel, strings[38]);
      modePanel.setLayout(new MigLayout("", strings[14], strings[11]));

      standardRadio = new JRadioButton(strings[18]);
      standardRadio.setFont(new Font(strings[35], Font.PLAIN, 12));
      standardRadio.addActionListener(event -> fillReport());

      // Read before the UI is built; it is used only at the end of the constructor to decide
      // whether Counter is bumped.
      int status = Settings2.status();

      modeGroup.add(standardRadio);
      // Standard is preselected, but the report stays at its initial text until one of the radios
      // fires fillReport.
      standardRadio.setSelected(true);
      modePanel.add(standardRadio, strings[3]);

      advancedRadio = new JRadioButton(strings[30]);
      advancedRadio.setFont(new Font(strings[4], Font.PLAIN, 12));
      advancedRadio.addActionListener(event -> fillReport());
      modeGroup.add(advancedRadio);
      modePanel.add(advancedRadio, strings[21]);

      buttonsPanel = new JPanel();
      buttonsPanel.setBorder(null);
      getContentPane().add(buttonsPanel, strings[0]);
      buttonsPanel.setLayout(new MigLayout(strings[12], strings[24], strings[15]));

      JPanel buttonPanel = new JPanel();
      buttonsPanel.add(buttonPanel, strings[9]);
      buttonPanel.setLayout(new MigLayout(strings[40], strings[42], strings[34]));
      JButton cancelButton = new JButton(strings[31]);
      cancelButton.setActionCommand(strings[33]);
      cancelButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[23], strings[16], 16));
      cancelButton.addActionListener(event -> cancel());
      buttonPanel.add(cancelButton, strings[28]);
      okButton = new JButton(strings[1]);
      okButton.setFont(new Font(strings[4], Font.BOLD, 11));
      okButton.setActionCommand(strings[6]);
      okButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[41], strings[8], 16));
      okButton.addActionListener(e -> confirm());
      // With a default button, Enter in the dialog runs confirm just as clicking OK does.
      getRootPane().setDefaultButton(okButton);
      buttonPanel.add(okButton, strings[36]);

      scrollPane = new JScrollPane();
      getContentPane().add(scrollPane, strings[10]);
      textPane = new JTextPane();
      scrollPane.setViewportView(textPane);
      textPane.setText(strings[20]);

      // pack resizes the window to its preferred size and replaces the earlier setSize. Centering
      // comes after it so it uses the final size.
      pack();
      setLocationRelativeTo(parent);
      // The styles are added to the text pane's own style hierarchy, so each new style inherits
      // any attribute it doesn't override from the one above it.
      defaultStyle = textPane.getStyle(strings[5]);
      fontStyle = textPane.addStyle(strings[19], defaultStyle);
      StyleConstants.setFontFamily(fontStyle, strings[25]);

      errorStyle = textPane.addStyle(strings[26], fontStyle);
      StyleConstants.setForeground(errorStyle, Color.RED);
      // When status is 0, every construction of the dialog raises Counter's stored count by one.
      if (status == 0)
      {
         int c = Counter.getCount();
         Counter.setCount(++c);
      }
   }

   /**
    * Both radios call this, and the text is the same whichever is selected: a header and the
    * advanced labels, a blank line, then a header and the other labels, one per line in
    * Config.values() order. Enabling OK here ties it to the report having been shown at least
    * once.
    */
   final void fillReport() {
      Settings2.statusFlag();
      
      Document doc = textPane.getDocument();
      try {
         // Clearing from 0 to the current length empties the document, so repeated radio clicks
         // don't pile up copies of the report.
         doc.remove(0, doc.getLength());
      } catch (BadLocationException e) {
         Log.log.debug(Log.stackTrace(e));
      }
      appendText(strings[39]);
      appendText(strings[22]);
      for (Config cfg : Config.values())
      {
         if (cfg.isAdvanced())
            appendText(cfg.getLabel() + "\n");
      }      
      appendText("\n");
      appendText(strings[27]);
      appendText(strings[37]);
      for (Config cfg : Config.values())
      {
         if (!cfg.isAdvanced())
            appendText(cfg.getLabel() + "\n");
      }      
      okButton.setEnabled(true);
   }
   
   /**
    * Moving the caret to the end leaves an empty selection there, so replaceSelection acts as an
    * append. It then scrolls so the new end is visible.
    */
   public void appendText(String s) {
      try
      {
         Document doc = textPane.getDocument();
         textPane.setCaretPosition(doc.getLength());
         textPane.replaceSelection(s);
         // scroll
         Rectangle r = textPane.modelToView(doc.getLength());
         // modelToView can return null before the pane has been laid out, so scrolling is skipped
         // in that case.
         if (r != null)
         {
            textPane.scrollRectToVisible(r);
         }
      } catch (BadLocationException e)
      {
         System.out.println(strings[32] + e);
      }
   }   
   
   /**
    * The mode is chosen only from the standard radio: EDFSTANDARD if it is selected, and
    * EDFAVANCEE in every other case.
    */
   private void confirm() {
      result = JOptionPane.OK_OPTION;
      setVisible(false);
      value = "";
      mode = standardRadio.isSelected() ? LicenseStatus.EDFSTANDARD : LicenseStatus.EDFAVANCEE;
   }

   /**
    * Unlike confirm, this leaves mode and value untouched.
    */
   final void cancel() {
      result = JOptionPane.CANCEL_OPTION;
      setVisible(false);
   }

   public int getResult() {
      return result;
   }

   public LicenseStatus getMode() {
      return mode;
   }

   /**
    * Indexed directly by the constructor and methods, so the order the initializer fills it in
    * fixes which text each index gives.
    */
   private static final String[] strings;

   // Decodes the packed UI strings
   static {
      // Holds 43 slots, and count is the next free one. Each chunk decoded from either packed
      // source takes one slot.
      String[] decoded = new String[43];
      int count = 0;
      String packed = "";
      int packedLength = ""
            .length();
      // Length of the first chunk. After that, each chunk's length is read from the packed char
      // just before it, so the layout is length, chunk, length, chunk.
      char chunkLength = '\u001c';
      int offset = -1;
      outer: while (packedLength > 0) {
         int key = 36;
         offset++;
         // offset was moved past the length char, so the chunk starts right after it.
         String chunk = packed.substring(offset, offset + chunkLength);
         // Stage -1 marks the first packed source. When it runs out, the default branch switches
         // to the second source with key 66 and stage 0, and case 0 ends the whole loop when that
         // source runs out.
         int stage = -1;
         while (true) {
            int currentStage = stage;
            int stageCopy = stage;
            char[] chars = chunk.toCharArray();
            int charCount = chars.length;
            int position = 0;
            int limit = charCount;
            char[] buffer = chars;
            int keyCopy = key;
            int decoding;
            // A chunk of one char or fewer is kept as it is and skips the XOR pass.
            if (charCount <= 1) {
               decoding = 0;
            } else {
               decoding = 1;
            }
            while (true) {
               if (decoding != 0) {
                  int limitCopy = limit;
                  char[] bufferCopy = buffer;
                  int keyValue = keyCopy;
                  limit = limitCopy;
                  if (limitCopy <= position) {
                     // Interning makes repeated decoded texts share one String instance.
                     String value = new String(buffer).intern();
                     int limitValue = limit;
                     switch (currentStage) {
                        case 0:
                           decoded[count++] = value;
                           if ((offset += chunkLength) < packedLength) {
                              chunkLength = packed.charAt(offset);
                              break;
                           }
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
                           chunkLength = '\u0010';
                           offset = -1;
                           break;
                     }
                     key = 66;
                     offset++;
                     chunk = packed.substring(offset, offset + chunkLength);
                     stage = 0;
                     break;
                  }
                  decoding = 0;
                  continue;
               }
               int mixKey = keyCopy;
               char[] target = buffer;
               int targetIndex = position;
               while (true) {
                  char[] out = target;
                  int outIndex = targetIndex;
                  int outKey = mixKey;
                  char original = target[targetIndex];
                  int salt;
                  // The salt repeats every seven positions, so the same char value encodes
                  // differently depending on where it sits in the chunk.
                  switch (position % 7) {
                     case 0:
                        salt = 13;
                        break;
                     case 1:
                        salt = 48;
                        break;
                     case 2:
                        salt = 37;
                        break;
                     case 3:
                        salt = 36;
                        break;
                     case 4:
                        salt = 111;
                        break;
                     case 5:
                        salt = 112;
                        break;
                     default:
                        salt = 3;
                        break;
                  }
                  // XOR with key^salt is its own inverse, so this one step restores each char in
                  // place in the chunk's array.
                  out[outIndex] = (char) (original ^ (outKey ^ salt));
                  position++;
                  if (keyCopy != 0) {
                     decoding = 1;
                     break;
                  }
                  mixKey = keyCopy;
                  target = buffer;
                  targetIndex = keyCopy;
               }
            }
         }
      }
      // Assigned once after both sources are read, so the final field is set before any
      // constructor can use it.
      strings = decoded;
   }
}
