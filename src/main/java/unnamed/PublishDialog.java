/*
 * Builds a modal dialog that edits a patch job's name, notes, date, variant and patch mode, and
 * moves that job through the design, compiled and published states. The constructor lays out the
 * widgets, copies the job into them with syncFields(false), and only then binds the listeners. Any
 * edit sets ready, which enables save and disables publish until finishEditing writes the fields
 * back to the job. The publish button dispatches on the job state in advance. From DESIGN,
 * startPublish runs an asynchronous publish and handles its outcome on the Swing thread. From
 * COMPILED, publishProject copies the project folder to a chosen output directory. The phase field
 * is 1 while a publish runs, which locks editing.
 */
package unnamed;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.CompletableFuture;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.apache.commons.io.FileUtils;
import org.jdesktop.swingx.JXDatePicker;

public class PublishDialog extends JDialog implements KeyHandler {
   /**
    * Subfolder name added by chooseOutputPath when the resolved path equals the host's default
    * directory; it is read from table entry 15 once STRINGS is filled.
    */
   private static final String FALLBACK_SUBFOLDER;
   private static final long serialVersionUID = 1L;
   /**
    * The job being edited; transient so it is skipped if the dialog itself is serialized.
    */
   private transient PatchJob job;
   private JTextField nameField;
   private JTextArea notesArea;
   private JXDatePicker datePicker;
   private JComboBox<String> variantBox;
   private JButton cancelButton;
   private JButton saveButton;
   private JButton publishButton;
   /**
    * Value returned by showAndWait; finishEditing sets it from ready, and a successful publish
    * clears it.
    */
   private boolean confirmed = false;
   private ProjectState state;
   private JComboBox<String> modeBox;
   /**
    * Last mode read from or applied to modeBox; applyMode compares against it before overwriting
    * to decide whether the preview must be reset.
    */
   private PatchMode mode;
   /**
    * 0 when idle, 1 while startPublish's asynchronous publish runs, 2 after a publish, copy or
    * compile step; updateEnabled treats 1 as read-only.
    */
   private int phase;
   private JLabel statusLabel;
   /**
    * True while there are unsaved edits or right after settings are accepted; while true, save is
    * enabled and publish is disabled.
    */
   private boolean ready;
   /**
    * Set when the patch settings dialog is accepted; while set, cancel stays disabled outside
    * phase 1, and syncFields copies it into ready.
    */
   private boolean submitted;
   private JButton demoButton;
   /**
    * AppConfig's open flag as it was before a publish, put back by restoreAfterPublish.
    */
   private boolean restoreFlag;
   /**
    * Table filled once by the static block; text keys, icon names, layout constraints and log
    * messages are all looked up by index into it.
    */
   private static final String[] STRINGS;

   static {
      // 69 slots; the second decode call starts at the count returned by the first, so the two
      // calls fill the table back to back.
      String[] decoded = new String[69];
      int count = decode("", '\u0015', 20, decoded, 0);
      decode("", '\u001b', 82, decoded, count);
      STRINGS = decoded;
      // Must follow the STRINGS assignment because it reads from the finished table.
      FALLBACK_SUBFOLDER = STRINGS[15];
   }

   // Unpacks the length-prefixed, XOR-masked entries of a packed string into the table
   private static int decode(String packed, int firstLength, int seed, String[] out, int start) {
      // Next free slot in out; returned so a later call can continue where this one stopped.
      int count = start;
      int length = firstLength;
      // Starts at -1 so the ++pos before the first substring lands on 0; for later entries the
      // same ++pos steps over the length character.
      int pos = -1;
      while (true) { if (packed.length() <= 0) return count;
         ++pos;
         char[] chars = packed.substring(pos, pos + length).toCharArray();
         int index = 0;
         do {
            int mask;
            // The key cycles with period 7 over each entry's character index and is combined with
            // the seed, e.g. index 9 gives 9 % 7 = 2, mask 87, and with seed 20 the character is
            // XORed with 20 ^ 87 = 67.
            switch (index % 7) {
               case 0:
                  mask = 125;
                  break;
               case 1:
                  mask = 66;
                  break;
               case 2:
                  mask = 87;
                  break;
               case 3:
                  mask = 110;
                  break;
               case 4:
                  mask = 32;
                  break;
               case 5:
                  mask = 69;
                  break;
               default:
                  mask = 57;
            }
            chars[index] = (char) (chars[index] ^ (seed ^ mask));
         } while (++index < chars.length);
         // Interned so equal entries share one String instance.
         out[count++] = new String(chars).intern();
         pos += length;
         // Stops once the entry just read reaches the end; otherwise the character at pos gives
         // the next entry's length.
         if (pos >= packed.length()) {
            return count;
         }
         length = packed.charAt(pos);
      }
   }

   public PatchJob getJob() {
      return this.job;
   }

   /**
    * The mode listener calls readModeFromCombo before this, so the demo button follows the newly
    * chosen mode.
    */
   private void onEdit() {
      this.ready = true;
      this.saveButton.setEnabled(true);
      this.publishButton.setEnabled(false);
      this.demoButton.setEnabled(this.mode != PatchMode.DISABLED);
   }

   /**
    * pack runs before setLocationRelativeTo so centering uses the final size, and
    * syncFields(false) runs before bindListeners so filling the widgets cannot trigger the edit
    * listeners.
    */
   public PublishDialog(Window parent, PatchJob job) {
      super(parent, Localizer.get(STRINGS[16]), Dialog.ModalityType.APPLICATION_MODAL);
      this.phase = 0;
      this.ready = false;
      this.submitted = false;
      this.job = job;
      Container pane = this.getContentPane();
      pane.setLayout(new MigLayout("", STRINGS[25], STRINGS[68]));
      JLabel nameLabel = new JLabel(Localizer.get(STRINGS[50]));
      pane.add(nameLabel, STRINGS[0]);
      this.nameField = new JTextField();
      pane.add(this.nameField, STRINGS[56]);
      JLabel notesLabel = new JLabel(Localizer.get(STRINGS[46]));
      pane.add(notesLabel, STRINGS[17]);
      this.notesArea = new JTextArea();
      this.notesArea.setFont(notesLabel.getFont());
      this.notesArea.setLineWrap(true);
      this.notesArea.setWrapStyleWord(true);
      JScrollPane scroll = new JScrollPane(this.notesArea);
      pane.add(scroll, STRINGS[11]);
      JLabel dateLabel = new JLabel(Localizer.get(STRINGS[29]));
      pane.add(dateLabel, STRINGS[35]);
      this.datePicker = new JXDatePicker();
      pane.add(this.datePicker, STRINGS[20]);
      JLabel variantLabel = new JLabel(Localizer.get(STRINGS[54]));
      pane.add(variantLabel, STRINGS[36]);
      // The combo lists every variant except NONE; selectedVariant and setVariant shift indices by
      // one to match.
      Vector<String> items = new Vector(Variant.values().length);
      Variant[] variants;
      int variantCount = (variants = Variant.values()).length;

      for (int index = 0; index < variantCount; ++index) {
         Variant v = variants[index];
         if (v != Variant.NONE) {
            items.add(v.getLabel());
         }
      }

      this.variantBox = new JComboBox(items);
      pane.add(this.variantBox, STRINGS[39]);
      JLabel modeLabel = new JLabel(Localizer.get(STRINGS[28]));
      pane.add(modeLabel, STRINGS[62]);
      Vector<String> modes = new Vector();
      modes.add(Localizer.get(STRINGS[41]));
      modes.add(Localizer.get(STRINGS[49]));
      modes.add(Localizer.get(STRINGS[30]));
      this.modeBox = new JComboBox(modes);
      pane.add(this.modeBox, STRINGS[47]);
      JLabel statusTitle = new JLabel(Localizer.get(STRINGS[5]));
      pane.add(statusTitle, STRINGS[6]);
      this.statusLabel = new JLabel(STRINGS[21]);
      pane.add(this.statusLabel, STRINGS[37]);
      this.demoButton = new JButton(Localizer.get(STRINGS[67]));
      pane.add(this.demoButton, STRINGS[12]);
      // Opens the patch settings dialog for the mode currently chosen in the combo.
      this.demoButton.addActionListener((e) -> {
         this.acceptSettings();
      });
      this.saveButton = new JButton();
      this.saveButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[13], STRINGS[55], 12));
      pane.add(this.saveButton, STRINGS[45]);
      this.publishButton = new JButton(Localizer.get(STRINGS[23]));
      pane.add(this.publishButton, STRINGS[10]);
      this.cancelButton = new JButton();
      this.cancelButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[8], STRINGS[1], 12));
      pane.add(this.cancelButton, STRINGS[44]);
      this.pack();
      this.setLocationRelativeTo(parent);
      this.syncFields(false);
      this.bindListeners();
   }

   /**
    * Returns whether the settings dialog was accepted. startPublish uses this to abort. On
    * acceptance the job is removed from AppConfig and reset to DESIGN, and the window is blocked
    * from closing until restoreAfterPublish sets HIDE_ON_CLOSE again.
    */
   private boolean acceptSettings() {
      PatchMode sel = this.readModeFromCombo();
      boolean ok = PatchDialog.showDialog(SwingUtilities.getWindowAncestor(this), sel, false);
      if (ok) {
         this.removeCurrentJob();
         this.submitted = true;
         this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
         this.resetToDesign();
         this.refreshButtons();
         this.updateEnabled();
      }

      return ok;
   }

   /**
    * Wraps the single job in a list for AppConfig.removeJobs, passing false as its second
    * argument.
    */
   public static void removeJob(PatchJob job) {
      AppConfig.instance().removeJobs(Arrays.asList(job), false);
   }

   private void removeCurrentJob() {
      removeJob(this.job);
   }

   /**
    * ready is set so that after the reset save stays enabled and publish disabled; setState also
    * returns phase to 0.
    */
   private void resetToDesign() {
      this.ready = true;
      this.job.reset();
      this.setState(ProjectState.DESIGN, 0);
   }

   private void bindListeners() {
      ChangeBinder.bind(this.nameField, (e) -> {
         this.onEdit();
      });
      ChangeBinder.bind(this.notesArea, (e) -> {
         this.onEdit();
      });
      this.datePicker.addActionListener((e) -> {
         this.onEdit();
      });
      this.variantBox.addActionListener((e) -> {
         this.onEdit();
      });
      this.modeBox.addActionListener((e) -> {
         this.readModeFromCombo();
         this.onEdit();
      });
      this.saveButton.addActionListener((e) -> {
         this.finishEditing();
      });
      this.publishButton.addActionListener((e) -> {
         this.advance();
      });
      this.cancelButton.addActionListener((e) -> {
         this.closeDialog();
      });
   }

   /**
    * The job is reset first so syncFields(true) writes the fields onto a fresh job, and it is
    * removed from AppConfig before commit. confirmed takes ready's value before syncFields
    * overwrites ready with submitted, which is false here, so save turns off and publish can turn
    * on.
    */
   private void finishEditing() {
      this.job.reset();
      this.submitted = false;
      this.confirmed = this.ready;
      this.syncFields(true);
      this.removeCurrentJob();
      this.job.commit();
   }

   // Runs the next step for the job's current state
   private void advance() {
      // DESIGN starts a publish (its future is not kept), COMPILED copies the output, PUBLISHED
      // steps back to COMPILED, and any other state does nothing; updateEnabled runs in every
      // case.
      switch (this.job.getState()) {
         case DESIGN:
            this.startPublish();
            break;
         case COMPILED:
            this.publishProject();
            break;
         case PUBLISHED:
            this.markCompiled();
            break;
         default:
            break;
      }

      this.updateEnabled();
   }

   /**
    * Outside phase 1 this hides the dialog, which makes showAndWait return; during a publish it
    * only refreshes the views and sets phase to 0.
    */
   private void closeDialog() {
      if (this.phase != 1) {
         this.setVisible(false);
         return;
      }

      AppConfig.instance().refreshViews();
      this.phase = 0;
   }

   /**
    * Phase 1 overrides the state when choosing the publish button's text and icon; the cancel text
    * depends only on whether phase is 1.
    */
   private void refreshButtons() {
      ProjectState state = this.getState();
      String save = Localizer.get(STRINGS[42]);
      String cancel = Localizer.get(this.phase != 1 ? STRINGS[48] : STRINGS[60]);

      String publishText;
      ImageIcon publishIcon;
      if (this.phase == 1) {
         publishText = Localizer.get(STRINGS[18]);
         publishIcon = IconLoader2.loadIconFromDirAndName(STRINGS[51], STRINGS[22], 16);
      } else {
         switch (state) {
            case DESIGN:
               publishText = Localizer.get(STRINGS[31]);
               publishIcon = IconLoader2.loadIconFromDirAndName(STRINGS[66], STRINGS[14], 16);
               break;
            case COMPILED:
               publishText = Localizer.get(STRINGS[63]);
               publishIcon = IconLoader2.loadIconFromDirAndName(STRINGS[8], STRINGS[32], 16);
               break;
            case PUBLISHED:
               publishText = Localizer.get(STRINGS[38]);
               publishIcon = IconLoader2.loadIconFromDirAndName(STRINGS[57], STRINGS[40], 16);
               break;
            default:
               // A state outside the three handled ones leaves the publish button with empty text.
               publishText = "";
               publishIcon = IconLoader2.loadIconFromDirAndName(STRINGS[27], "", 16);
         }
      }

      this.publishButton.setText(publishText);
      this.publishButton.setIcon(publishIcon);
      this.saveButton.setText(save);
      this.cancelButton.setText(cancel);
      this.demoButton.setIcon(IconLoader2.loadIconFromDirAndName(STRINGS[24], STRINGS[34], 16));
   }

   /**
    * Adds one to undo the NONE-skipping offset used in the constructor and setVariant; with no
    * selection the index -1 becomes 0.
    */
   private Variant selectedVariant() {
      return Variant.values()[this.variantBox.getSelectedIndex() + 1];
   }

   private ProjectState getState() {
      return this.state;
   }

   /**
    * Index 1 maps to DEMO_PATCH, 2 to DEMO_HQ_FLATTEN, and any other index, including -1, to
    * DISABLED; the result is also stored in mode.
    */
   private PatchMode readModeFromCombo() {
      switch (this.modeBox.getSelectedIndex()) {
         case 1:
            this.mode = PatchMode.DEMO_PATCH;
            break;
         case 2:
            this.mode = PatchMode.DEMO_HQ_FLATTEN;
            break;
         default:
            this.mode = PatchMode.DISABLED;
      }

      return this.mode;
   }

   /**
    * The comparison runs before mode is overwritten, so the preview is reset only when the mode
    * actually changes.
    */
   private void applyMode(PatchMode mode) {
      if (this.mode != mode) {
         AppConfig.instance().resetPreview();
      }

      this.mode = mode;
      switch (this.mode) {
         case DEMO_PATCH:
            this.modeBox.setSelectedIndex(1);
            break;
         case DEMO_HQ_FLATTEN:
            this.modeBox.setSelectedIndex(2);
            break;
         default:
            this.modeBox.setSelectedIndex(0);
      }

   }

   @Override
   public boolean handleKeyEvent(KeyEvent e) {
      return true;
   }

   /**
    * setVisible blocks here because the dialog is application-modal, so the registry entry spans
    * exactly the time the dialog is shown.
    */
   public boolean showAndWait() {
      DialogRegistry.getInstance().register(this);
      this.setVisible(true);
      DialogRegistry.getInstance().unregister(this);
      return this.confirmed;
   }

   /**
    * true copies widgets into the job and false copies the job into widgets; both branches then
    * set ready to submitted and refresh the buttons and enabled states.
    */
   private void syncFields(boolean toJob) {
      if (toJob) {
         this.job.setName(this.nameField.getText());
         this.job.setNotes(this.notesArea.getText());
         this.job.setDate(this.datePicker.getDate());
         this.job.setVariant(this.selectedVariant());
         // A new job is put in DESIGN with phase 0 before its mode is stored.
         if (this.job.isNew()) {
            this.setState(ProjectState.DESIGN, 0);
         }

         this.job.setMode(this.readModeFromCombo());
         this.ready = this.submitted;
         this.refreshButtons();
         this.updateEnabled();
      } else {
         this.nameField.setText(this.job.getName());
         this.notesArea.setText(this.job.getNotes());
         this.datePicker.setDate(this.job.getDate());
         this.setVariant(this.job.getVariant());
         this.mode = this.job.getMode();
         this.applyMode(this.mode);
         // Keeps the current phase and takes only the job's state.
         this.setState(this.job.getState(), this.phase);
         this.ready = this.submitted;
         this.refreshButtons();
         this.updateEnabled();
      }

   }

   private void setVariant(Variant variant) {
      this.job.setVariant(variant);
      // Subtracts one because the combo omits NONE, the inverse of selectedVariant.
      this.variantBox.setSelectedIndex(variant.ordinal() - 1);
   }

   /**
    * Writes the state to both the dialog and the job; the status label shows the state's label
    * only when this job is AppConfig's active job, otherwise a fixed text.
    */
   private void setState(ProjectState state, int phase) {
      this.phase = phase;
      this.state = state;
      this.job.setState(state);
      String label;
      if (this.job == AppConfig.instance().getActiveJob()) {
         label = this.state.getLabel();
      } else {
         label = Localizer.get(STRINGS[9]);
      }

      this.statusLabel.setText(label);
   }

   /**
    * && binds tighter than ||. Example: phase 0, ready false, submitted false and the job active
    * gives save off, publish on and cancel on. In phase 1, save, demo and publish are off, and
    * cancel is on only when AppConfig has no pending work.
    */
   private void updateEnabled() {
      boolean editable = this.phase != 1;
      ChangeBinder.setEnabled(this, editable);
      this.saveButton.setEnabled(editable && this.ready);
      this.demoButton.setEnabled(editable && this.mode != PatchMode.DISABLED);
      this.publishButton.setEnabled(this.job == AppConfig.instance().getActiveJob() && editable && !this.ready);
      this.cancelButton.setEnabled(this.phase == 1 && !AppConfig.instance().hasPendingWork() || editable && !this.submitted);
   }

   /**
    * In phase 1 returns a future that completes with SKIPPED. Otherwise it saves dirty config and
    * asks for confirmation, returning null on cancel. The mode is forced to DEMO_HQ_FLATTEN, which
    * needs accepted settings. The callbacks are passed SwingUtilities::invokeLater as their
    * executor, so they run on the Swing event thread.
    */
   private CompletableFuture<PublishOutcome> startPublish() {
      if (this.phase == 1) {
         return CompletableFuture.supplyAsync(() -> {
            return PublishOutcome.SKIPPED;
         });
      } else {
         AppConfig config = AppConfig.instance();
         if (config.isDirty()) {
            Log.log.error(STRINGS[59]);
            boolean confirmUpdate = true;
            boolean hasChanges = true;
            config.prepare(confirmUpdate, hasChanges, this);
            config.refreshViews();
            config.flush();
         }

         Set<?> targets = config.getOutputSet();
         String msg = Localizer.get(STRINGS[26], targets.size());
         int result = JOptionPane.showConfirmDialog(this, msg, Localizer.get(STRINGS[64], 3), JOptionPane.OK_CANCEL_OPTION);
         if (result != JOptionPane.OK_OPTION) {
            return null;
         } else {
            if (this.readModeFromCombo() != PatchMode.DEMO_HQ_FLATTEN) {
               this.applyMode(PatchMode.DEMO_HQ_FLATTEN);
               if (!this.acceptSettings()) {
                  return null;
               }

               this.finishEditing();
            }

            // Saved here so restoreAfterPublish can put the open flag back whether the publish
            // succeeds or fails.
            this.restoreFlag = config.isOpen();
            config.setOpen(true);
            this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            this.phase = 1;
            this.syncFields(true);
            // exceptionallyAsync catches failures from both publish and the outcome handler; phase
            // 2 means the success path already ran, so the state is left alone in that case.
            return config.publish((Set)null).thenApplyAsync((outcome) -> {
               if (outcome == PublishOutcome.SUCCESS) {
                  this.onPublishSuccess();
               } else {
                  this.resetAfterFailure();
               }

               return outcome;
            }, SwingUtilities::invokeLater).exceptionallyAsync((ex) -> {
               Log.log.error(STRINGS[52]);
               Log.log.error(Log.stackTrace(ex));
               if (this.phase < 2) {
                  this.resetAfterFailure();
               }

               return PublishOutcome.SKIPPED;
            }, SwingUtilities::invokeLater);
         }
      }
   }

   private void resetAfterFailure() {
      this.setState(ProjectState.DESIGN, 0);
      this.restoreAfterPublish();
   }

   /**
    * Moves to COMPILED with phase 2 and clears the edit flags. The follow-up publishProject is
    * queued with invokeLater so it runs after this callback has finished.
    */
   private void onPublishSuccess() {
      this.setState(ProjectState.COMPILED, 2);
      this.submitted = false;
      this.ready = false;
      this.job.finish();
      this.restoreAfterPublish();
      this.confirmed = false;
      String msg = Localizer.get(STRINGS[2]);
      String title = Localizer.get(STRINGS[3]);
      int answer = JOptionPane.showConfirmDialog(this, msg, title, JOptionPane.YES_NO_OPTION);
      if (answer == JOptionPane.YES_OPTION) {
         SwingUtilities.invokeLater(() -> {
            this.publishProject();
         });
      }

   }

   /**
    * Undoes startPublish's setup: restores the open flag, allows closing again and reloads the
    * config.
    */
   private void restoreAfterPublish() {
      AppConfig.instance().setOpen(this.restoreFlag);
      this.removeCurrentJob();
      this.setDefaultCloseOperation(HIDE_ON_CLOSE);
      this.refreshButtons();
      this.updateEnabled();
      AppConfig.instance().reload();
   }

   /**
    * Refused during phase 1. PUBLISHED is set before the copy, so the catch puts the state back to
    * COMPILED, removes the job and reports the target. Returns true only after the copy has
    * finished and the output path is recorded.
    */
   private boolean publishProject() {
      if (this.phase == 1) {
         return false;
      } else {
         this.syncFields(true);
         Path target = this.chooseOutputPath();
         if (target == null) {
            return false;
         } else {
            AppConfig config = AppConfig.instance();
            Path source = config.getProjectPath();

            try {
               if (!Files2.prepare(target, true)) {
                  return false;
               }

               this.setState(ProjectState.PUBLISHED, 2);
               FileUtils.copyDirectory(source.toFile(), target.toFile());
               config.setOutputPath(target);
               this.job.setOutputPath(target);
            } catch (Exception ex) {
               this.setState(ProjectState.COMPILED, 2);
               Log.log.error(STRINGS[4] + source + STRINGS[7] + target);
               Log.log.error(Log.stackTrace(ex));
               this.removeCurrentJob();
               JOptionPane.showMessageDialog(null, STRINGS[58] + target, "", JOptionPane.ERROR_MESSAGE);
               return false;
            }

            this.refreshButtons();
            String txt = Localizer.get(STRINGS[43], STRINGS[65], STRINGS[19], target);
            int answer = JOptionPane.showConfirmDialog(null, txt, "", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
            if (answer == JOptionPane.YES_OPTION) {
               BrowserLinks.open(target.toFile());
            }

            return true;
         }
      }
   }

   /**
    * Refused during phase 1; otherwise moves back to COMPILED with phase 2 so the output can be
    * copied again.
    */
   private boolean markCompiled() {
      if (this.phase == 1) {
         return false;
      } else {
         this.setState(ProjectState.COMPILED, 2);
         this.syncFields(true);
         return true;
      }
   }

   /**
    * Returns null when the job has no output files, there is no host context, the user cancels, or
    * the final directory is not valid. The job name is appended to the chosen folder, e.g. picking
    * /out for job A gives /out/A. If that equals the default directory, FALLBACK_SUBFOLDER is
    * appended.
    */
   public Path chooseOutputPath() {
      List<?> files = this.job.getOutputFiles();
      if (files.isEmpty()) {
         return null;
      } else {
         Object value = null;
         Context outCtx = App.getHost().getContext();
         if (outCtx == null) {
            Log.log.error(STRINGS[53]);
            return null;
         } else {
            Path defaultRoot = outCtx.getProjectDir();
            Path outputDir = outCtx.getDefaultDir();
            // When Lists.isEmpty reports the project directory as empty, the chooser starts in the
            // default directory instead.
            if (Lists.isEmpty(defaultRoot)) {
               defaultRoot = outputDir;
            }

            Path choice = FileChooser.choose(Localizer.get(STRINGS[33]), defaultRoot, this);
            if (choice == null) {
               return null;
            } else {
               try {
                  choice = choice.resolve(this.job.getName());
               } catch (Exception ex) {
                  Log.log.error(Log.stackTrace((Throwable)ex));
                  choice = choice.resolve(STRINGS[61]);
               }

               if (choice.equals(outputDir)) {
                  try {
                     choice = choice.resolve(FALLBACK_SUBFOLDER);
                  } catch (Exception ex) {
                     Log.log.error(Log.stackTrace((Throwable)ex));
                     return null;
                  }
               }

               Path canonical = AppInfo.canonicalize(choice);
               if (!Files2.isValidDir(canonical)) {
                  canonical = null;
               }

               return canonical;
            }
         }
      }
   }

}
