/*
 * Static entry points for the main window's node actions on entries and registries: opening
 * editors and dialogs, removing or purging, exporting, duplicating, enabling or disabling, and
 * scrolling the summary view to an entry. Most actions first check the registry's read-only state
 * and show an information message instead of acting when it is set. Methods that change data go
 * through the window's Project2 data hub. Enable and disable bracket their edits with the window's
 * ClockTask so the changes are grouped. Every user-facing text comes from the strings table filled
 * by the static initializer.
 */
package unnamed;

import java.awt.Dimension;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Iterator;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.jdesktop.swingx.JXTreeTable;

public class NodeActions {
   /**
    * Text table indexed by every method below for titles, messages and labels; it is assigned
    * once, when the class initializes.
    */
   private static final String[] strings;

   /**
    * Builds a two-level tree: each enabled group becomes a child of a RootEntry node, and each
    * enabled option of that group becomes a leaf. A leaf is marked selected when the option's
    * entries contain this registry.
    */
   public static void showOptionTree(MainWindow window, EntryRegistry id) {
      int depth = EntryRecord.getFlagA();
      Project2 projectObject = window.getDataHub();
      if (id.isReadOnly()) {
         new JOptionPane();
         JOptionPane.showMessageDialog(window, strings[28], strings[17], JOptionPane.INFORMATION_MESSAGE);
      } else {
         OptionTreeModel model = new OptionTreeModel(new TreeNode2(new RootEntry(), false, false));
         TreeNode2 root = model.getRoot();
         // Ends as the last enabled option containing the registry, in group-then-option order; it
         // stays null if none does.
         Option target = null;

         for(int i = 0; i < projectObject.getGroups().size(); ++i) {
            Group2 g = projectObject.getGroups().get(i);
            if (g.isEnabled()) {
               TreeNode2 node = new TreeNode2(g, false, false);

               int j = 0;
               // with the flag clear the first option is read before the size is checked
               boolean checkFirst = depth != 0;
               while (!checkFirst || j < g.getOptions().size()) {
                  checkFirst = true;
                  Option o = g.getOptions().get(j);
                  if (o.isEnabled()) {
                     boolean sel = o.getEntries().contains(id);
                     if (sel) {
                        target = o;
                     }

                     node.getChildren().add(new TreeNode2(o, sel, true));
                  }

                  ++j;
               }

               root.getChildren().add(node);
            }
         }

         Option selected = target;
         // The dialog is parented to the registry's frame when a DialogRegistry instance exists,
         // otherwise it has no owner.
         JFrame p = DialogRegistry.getInstance() != null ? DialogRegistry.getInstance().getFrame() : null;
         TreeTableDialog dlg = new TreeTableDialog(p, model, strings[32]);
         JXTreeTable table = dlg.getTable();
         // The listener gets the table, registry, project, preselected option and dialog, so
         // clicks can be applied back to the project.
         table.addMouseListener(new TreeMouseListener(table, id, projectObject, selected, dlg));
         dlg.setAlwaysOnTop(true);
         dlg.setVisible(true);
      }

   }

   /**
    * A read-only registry only gets a message; otherwise a ViewWindow is built for it.
    */
   public static void openViewWindow(MainWindow window, EntryRegistry id) {
      Project2 projectObject = window.getDataHub();
      if (id.isReadOnly()) {
         new JOptionPane();
         JOptionPane.showMessageDialog(window, strings[7], strings[4], JOptionPane.INFORMATION_MESSAGE);
      } else {
         new ViewWindow(projectObject, id);
      }

   }

   /**
    * For an Attribute link, the old constraint is removed, then the attribute is attached to the
    * current selection. With no selection it stays unlinked and the method ends. When the flag is
    * zero it also ends after attaching; otherwise it goes on to the Dataset check.
    */
   public static void linkToSelection(MainWindow window, Entry id) {
      int depth = EntryRecord.getFlagB();
      Project2 projectObject = window.getDataHub();
      ConfigMap props = new ConfigMap();
      Item2 link = id.getLink();
      if (link instanceof Attribute) {
         projectObject.getController().unlink((Constraint)link);
         if (projectObject.getController().getSelection() == null) {
            return;
         }

         projectObject.getController().attach((Attribute)link, projectObject.getController().getSelection(), null);
         if (depth == 0) {
            return;
         }
      }

      // A Dataset link is attached to the selection only when one exists.
      if (link instanceof Dataset) {
         props.put(strings[5], link);
         if (projectObject.getController().getSelection() != null) {
            projectObject.getController().attach((Dataset)link, projectObject.getController().getSelection());
         }
      }

   }

   /**
    * The editor opens only for a writable registry and is registered with the data hub. The
    * message is shown when the registry is read-only, and also after opening when the flag is
    * zero.
    */
   public static void openSequenceEditor(MainWindow window, EntryRegistry id) {
      int depth = EntryRecord.getFlagA();
      if (!id.isReadOnly()) {
         SequenceEditorPanel frame = new SequenceEditorPanel(strings[13], window, id);
         window.getDataHub().addWindow(frame);
         frame.setVisible(true);
         frame.pack();
         if (depth != 0) {
            return;
         }
      }

      new JOptionPane();
      JOptionPane.showMessageDialog(window, strings[31], strings[4], JOptionPane.INFORMATION_MESSAGE);
   }

   /**
    * The read-only check uses the entry's parent registry, so the parent must be an EntryRegistry
    * or the cast fails. The message follows the same pattern as openSequenceEditor.
    */
   public static void openEntryDialog(MainWindow window, Entry id) {
      int depth = EntryRecord.getFlagA();
      Project2 projectObject = window.getDataHub();
      EntryRegistry parent = (EntryRegistry)id.getParent();
      if (!parent.isReadOnly()) {
         EntryDialog frame = new EntryDialog(id.getChoices(), window);
         projectObject.addWindow(frame);
         frame.setVisible(true);
         frame.pack();
         if (depth != 0) {
            return;
         }
      }

      new JOptionPane();
      JOptionPane.showMessageDialog(window, strings[1], strings[4], JOptionPane.INFORMATION_MESSAGE);
   }

   /**
    * Removal needs a writable parent registry and a Yes answer in the confirm dialog; No or
    * closing the dialog leaves the entry in place.
    */
   public static void removeEntry(MainWindow window, Entry id) {
      Project2 projectObject = window.getDataHub();
      if (((EntryRegistry)id.getParent()).isReadOnly()) {
         new JOptionPane();
         JOptionPane.showMessageDialog(window, strings[16], strings[4], JOptionPane.INFORMATION_MESSAGE);
      } else {
         if (JOptionPane.showConfirmDialog(window, strings[12], strings[21], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            projectObject.removeEntry(id);
         }

      }
   }

   /**
    * Purging asks for confirmation but makes no read-only check.
    */
   public static void purgeEntry(MainWindow window, Entry id) {
      Project2 projectObject = window.getDataHub();
      if (JOptionPane.showConfirmDialog(window, strings[10], strings[15], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
         projectObject.purge(id);
      }

   }

   /**
    * Opens the schedule editor for the entry without checking read-only state or registering the
    * window with the data hub.
    */
   public static void openScheduleEditor(MainWindow window, Entry id) {
      EntryRegistry folder = (EntryRegistry)id.getParent();
      ScheduleEditorPanel frame = new ScheduleEditorPanel(strings[9], window, id);
      frame.setVisible(true);
      frame.pack();
   }

   /**
    * init runs before the frame is shown, so the frame is set up when it appears.
    */
   public static void openScheduleFrame(MainWindow window, Entry id) {
      ScheduleFrame frame = new ScheduleFrame(strings[26], window, id);
      frame.init();
      frame.setVisible(true);
      frame.pack();
   }

   public static void openTransactionPanel(MainWindow window, Entry id) {
      TransactionPanel frame = new TransactionPanel(strings[30], window, id);
      frame.setVisible(true);
      frame.pack();
   }

   /**
    * The clone is cast back to EntryRegistry, hidden, then refreshed so the tree picks up the new
    * node.
    */
   public static void duplicateRegistry(Project2 projectObject, EntryRegistry id) {
      EntryRegistry copy = (EntryRegistry)projectObject.cloneEntry((EntryRecord)id);
      projectObject.setNodeVisible(copy, false);
      projectObject.refreshNode(copy);
   }

   /**
    * The chooser accepts only files matching the main window's filter and starts at the registry's
    * own path, made absolute.
    */
   public static void exportRegistry(MainWindow window, EntryRegistry id) {
      FileChooser chooser = new FileChooser();
      int depth = EntryRecord.getFlagA();
      chooser.setDialogTitle(Messages.get(strings[22], new Object[0]));
      chooser.setFileSelectionMode(FileChooser.FILES_ONLY);
      chooser.setAcceptAllFileFilterUsed(false);
      chooser.addChoosableFileFilter(MainWindow.fileFilter);
      chooser.setFileFilter(MainWindow.fileFilter);
      chooser.setSelectedFile((new File(id.getPath())).getAbsoluteFile());
      if (chooser.showDialog(window, Messages.get(strings[2], new Object[0])) == FileChooser.APPROVE_OPTION) {
         File dest = chooser.getSelectedFile();
         // A fixed suffix from the table is appended to whatever path the user chose, even one
         // that already ends in it.
         String path = dest.getAbsolutePath() + strings[8];

         // try-with-resources closes the stream even when the export throws.
         try (FileOutputStream strm = new FileOutputStream(path)) {
            DataSink sink = new DataSink(strm);
            id.exportTo(sink, strings[14], strings[11], null, false, null);
            System.out.println(strings[0]);
         } catch (Exception ex) {
            // Any export failure is logged with its stack trace and not rethrown, so the caller
            // sees no error.
            Log.log.error(strings[27] + Log.stackTrace(ex));
         }

         chooser.setVisible(true);
      }

   }

   public static void purgeRegistry(MainWindow window, EntryRegistry id) {
      Project2 projectObject = window.getDataHub();
      if (id.isReadOnly()) {
         new JOptionPane();
         JOptionPane.showMessageDialog(window, strings[24], strings[4], JOptionPane.INFORMATION_MESSAGE);
      } else {
         if (JOptionPane.showConfirmDialog(window, strings[34], strings[29], JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
            projectObject.purge(id);
         }

      }
   }

   /**
    * Hides the registry and disables each child entry between beginChange and endChange, then
    * notifies listeners once at the end.
    */
   public static void disableRegistry(MainWindow window, EntryRegistry id) {
      id.setVisible(false);
      int depth = EntryRecord.getFlagB();
      ClockTask clock = window.getClockTask();
      clock.beginChange(id);
      // Children are read from getEntries and cast to both EntryRecord and Entry, so every child
      // must be both types.
      Iterator i$ = id.getEntries().iterator();

      // with the flag set the first child is read before checking for more
      boolean checkFirst = depth == 0;
      while (!checkFirst || i$.hasNext()) {
         checkFirst = true;
         EntryRecord node = (EntryRecord)i$.next();
         Entry e = (Entry)node;
         e.setEnabled(false);
      }

      clock.endChange(id);
      id.notifyChanged();
   }

   /**
    * Mirrors disableRegistry, but shows the registry and calls resetState on each entry before
    * enabling it.
    */
   public static void enableRegistry(MainWindow window, EntryRegistry id) {
      id.setVisible(true);
      int depth = EntryRecord.getFlagB();
      ClockTask clock = window.getClockTask();
      clock.beginChange(id);
      Iterator i$ = id.getEntries().iterator();

      // with the flag set the first child is read before checking for more
      boolean checkFirst = depth == 0;
      while (!checkFirst || i$.hasNext()) {
         checkFirst = true;
         EntryRecord node = (EntryRecord)i$.next();
         Entry e = (Entry)node;
         e.resetState();
         e.setEnabled(true);
      }

      clock.endChange(id);
      id.notifyChanged();
   }

   /**
    * Toggles a registry only while the clock task is active; otherwise the message names the
    * requested action.
    */
   public static void setRegistryEnabled(MainWindow window, EntryRegistry id, boolean make) {
      int depth = EntryRecord.getFlagA();
      ClockTask clock = window.getClockTask();
      if (!clock.isActive() && !clock.isActive()) {
         new JOptionPane();
         JOptionPane.showMessageDialog(window, (make ? strings[3] : strings[33]) + strings[6] + strings[36], strings[4], JOptionPane.INFORMATION_MESSAGE);
      } else {
         Project2 projectObject = window.getDataHub();
         // With make false the registry is disabled. When the flag is nonzero the UI is refreshed
         // and the method returns.
         if (!make) {
            disableRegistry(window, id);
            if (depth != 0) {
               window.refreshUi();
               return;
            }
         }

         // Enabling is refused while other nodes depend on this registry.
         if (!projectObject.getDependents(id).isEmpty()) {
            new JOptionPane();
            JOptionPane.showMessageDialog(window, strings[19], strings[4], JOptionPane.INFORMATION_MESSAGE);
         } else {
            Iterator i$ = id.getEntries().iterator();

            // with the flag clear the first child is read before checking for more
            boolean checkFirst = depth != 0;
            while (!checkFirst || i$.hasNext()) {
               checkFirst = true;
               EntryRecord o = (EntryRecord)i$.next();
               Entry act = (Entry)o;
               // The first entry missing a link or target aborts the whole action before any entry
               // is enabled, so enabling is all or nothing.
               if (act.getLink() == null || act.getTarget() == null) {
                  new JOptionPane();
                  JOptionPane.showMessageDialog(window, strings[25], strings[4], JOptionPane.INFORMATION_MESSAGE);
                  return;
               }
            }

            // Only reached after every entry has passed the check.
            enableRegistry(window, id);
            window.refreshUi();
         }
      }

   }

   /**
    * Scrolls the content vertically so the entry sits near mid-window, moves the summary calendar
    * to its start time, switches to the summary tab and records it as the current entry; a null
    * node changes nothing.
    */
   public static void scrollToEntry(MainWindow window, EntryRecord node) {
      window.getDataHub();
      SummaryPanel panel = window.getSummaryPanel();
      Calendar cal = panel.getCalendar();
      Viewport vp = panel.getViewport();
      ViewState state = (ViewState)panel.getViewState();
      if (node != null) {
         // Example: y position 900, headerBottom 100 and window height 600 give scrollTop 800 and
         // delta 300, so the scroll bar is set to 500.
         int scrollTop = node.getYPosition() - ContentPanel.headerBottom;
         int scrollDelta = window.getHeight() / 2;
         window.getContentScroll().getVerticalScrollBar().setValue(scrollTop - scrollDelta);
         cal.setTime(node.getStart().getTime());
         // The horizontal offset is the largest unit of the entry's span, formatted; the negative
         // half viewport height in scrollTo is applied along with it.
         vp.offset = DateFormat2.format(StringFormats.largestUnit(node.getSpan()));
         panel.scrollTo(cal, vp.offset, -vp.height / 2);
         // The tab name must be in the map, because unboxing a missing entry throws
         // NullPointerException.
         int tabIndex = window.getTabIndexByName().get(strings[18]).intValue();
         window.getTabs().setSelectedIndex(tabIndex);
         state.entry = node;
      }

   }

   /**
    * Opens the folder in the data hub before the SummaryPanel is built.
    */
   public static void openSummaryWindow(MainWindow window, EntryRegistry id) {
      Project2 projectObject = window.getDataHub();
      projectObject.openFolder(id);
      SummaryPanel panel = new SummaryPanel(window, id);
      JScrollPane scroll = new JScrollPane(panel);
      scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      panel.setScrollPane(scroll);
      // The panel and frame share one size: the main window's width and the panel's content
      // height, so scrolling is vertical only.
      int height = panel.getContentHeight();
      Dimension size = new Dimension(window.getWidth(), height);
      scroll.getVerticalScrollBar().setUnitIncrement(MainWindow.scrollUnitIncrement);
      panel.setPreferredSize(size);
      JFrame wnd = new JFrame(strings[35] + id.getPath());
      // Closing disposes only this frame, not the application.
      wnd.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
      wnd.getContentPane().add(scroll, strings[20]);
      wnd.setPreferredSize(size);
      wnd.pack();
      wnd.setVisible(true);
   }

   // decodes the packed string table: length-prefixed parts, each char xored with the pass key and a 7-entry mask
   static {
      // Results fill slots in order, one per decoded part.
      String[] decoded = new String[37];
      int count = 0;
      String packed = "";
      int packedLength = packed.length();
      // The first part's length is fixed; each later part's length is read from the character just
      // after the previous part.
      int partLength = 20;
      // Starts at -1 because it is advanced before each substring, which also skips the length
      // character between parts.
      int pos = -1;
      int key = 73;
      boolean secondPass = false;

      while(packedLength > 0) {
         ++pos;
         String part = packed.substring(pos, pos + partLength);
         char[] chars = part.toCharArray();
         int index = 0;

         do {
            int mask;
            // The mask cycles with the character's position modulo 7, so characters 0 and 7 share
            // a mask.
            switch (index % 7) {
               case 0:
                  mask = 48;
                  break;
               case 1:
                  mask = 95;
                  break;
               case 2:
                  mask = 44;
                  break;
               case 3:
                  mask = 98;
                  break;
               case 4:
                  mask = 55;
                  break;
               case 5:
                  mask = 119;
                  break;
               default:
                  mask = 51;
            }

            // Each character is xored with key xor mask; the key is constant within a pass.
            chars[index] = (char)(chars[index] ^ (key ^ mask));
            ++index;
         } while (index < chars.length);

         decoded[count++] = new String(chars).intern();
         // If characters remain after this part, the next character becomes the next part's
         // length.
         if ((pos += partLength) < packedLength) {
            partLength = packed.charAt(pos);
            continue;
         }

         // The second pass ends the loop; the first pass falls through to set up the second.
         if (secondPass) {
            break;
         }

         // The second pass restarts with its own packed data, a first part length of 22 and key
         // 65, and keeps appending to the same array.
         packed = "";
         packedLength = packed.length();
         partLength = 22;
         pos = -1;
         key = 65;
         secondPass = true;
      }

      strings = decoded;
   }
}
