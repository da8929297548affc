/*
 * A modal dialog for editing a ChoiceList as rows of an EntryTable. The constructor copies the
 * model's choices and items into the table. Add and Remove change only the table, and a
 * ChoiceSelectionListener holding this dialog watches the row selection. Nothing reaches the model
 * until save, which merges the rows back and replaces the model's entries. Cancel, Escape and
 * closing the window hide or dispose the dialog with confirmed left false. setVisible also keeps
 * the dialog's entry in DialogRegistry in step with visibility, and onImport refreshes the table.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableColumnModel;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXTable;

public class EntryDialog extends JDialog implements Dismissible {

    private static final long serialVersionUID = 2627537664082565699L;
    private final JPanel contentPanel;
    private JPanel tablePanel;
    private JLabel titleLabel;
    private JButton addButton;
    private JButton removeButton;
    private JLabel countLabel;
    /**
     * Set by updateButtons to the choice under the selected row, or null when no row is selected.
     */
    private Choice selectedEntry;
    private ChoiceList model;
    private EntryTable table;
    /**
     * Bound to Escape on the root pane in the constructor, so Escape behaves like the Cancel
     * button.
     */
    ActionListener escapeListener = e -> cancel();
    private JButton okButton;
    private JButton cancelButton;
    private JPanel buttonPanel;
    /**
     * Stays false until save reaches its end; callers read it through isConfirmed once the modal
     * setVisible(true) call returns, to tell OK from cancel.
     */
    private boolean confirmed = false;
    /**
     * UI texts, layout constraints and icon names filled by the static block; the class reads them
     * by index.
     */
    private static final String[] strings;

    static {
        // Two packed blobs of length-prefixed runs, each run XOR-encoded with the blob's key and a rotating mask
        String[] packed = {"", ""};
        int[] firstLengths = {12, 6};
        int[] keys = {107, 106};
        int[] mask = {117, 109, 3, 41, 35, 63, 57};
        // Sized for 35 entries. count advances once per run, blob after blob, so a run's index in
        // strings is its position across both blobs.
        String[] decoded = new String[35];
        int count = 0;
        for (int blob = 0; blob < packed.length; blob++) {
            String source = packed[blob];
            int length = firstLengths[blob];
            int position = 0;
            // Each pass takes length characters starting at position and XORs them in place. The
            // character just after a run holds the next run's length, so position moves past it.
            // The loop stops once position reaches the end of the blob.
            while (source.length() > 0) {
                char[] chars = source.substring(position, position + length).toCharArray();
                int index = 0;
                do {
                    // For blob 0 at index 8 the mask index is 8 % 7 = 1, so the character is XORed
                    // with 107 ^ 109 = 6.
                    chars[index] = (char) (chars[index] ^ (keys[blob] ^ mask[index % 7]));
                    index++;
                } while (index < chars.length);
                decoded[count++] = new String(chars).intern();
                position += length;
                if (position >= source.length()) {
                    break;
                }
                length = source.charAt(position);
                position++;
            }
        }
        strings = decoded;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public static void main(String[] args) {
        // Runs a Starter on the event dispatch thread, where Swing components must be created.
        EventQueue.invokeLater(new Starter());
    }

    @SuppressWarnings("unchecked")
    public EntryDialog(@NotNull ChoiceList model, @Nullable Window owner) {
        // APPLICATION_MODAL makes setVisible(true) block the caller until the dialog is hidden,
        // which lets callers check isConfirmed right afterwards.
        super(owner, ModalityType.APPLICATION_MODAL);
        boolean seen = Columns.flowFlag();
        this.contentPanel = new JPanel();
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setTitle(Translator.translate(strings[18]));
        // An exception thrown while building the components is logged with its message and
        // swallowed, so the constructor returns a dialog that may be only partly built.
        try {
            this.model = model;
            final KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
            // WHEN_IN_FOCUSED_WINDOW fires the action wherever focus sits inside the dialog.
            rootPane.registerKeyboardAction(escapeListener, escapeKeyStroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
            setSize(666, 418);
            getContentPane().setLayout(new MigLayout(strings[20], strings[31], strings[32]));
            this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
            getContentPane().add(this.contentPanel, strings[21]);
            this.contentPanel.setLayout(new MigLayout(strings[6], strings[29], strings[30]));
            titleLabel = new JLabel(Translator.translate(strings[22]));
            titleLabel.setFont(new Font(strings[33], Font.BOLD, 12));
            this.contentPanel.add(titleLabel, strings[9]);
            removeButton = new JButton(Translator.translate(strings[17]));
            removeButton.addActionListener(e -> {
                // The selected view row is converted to a model index because the row sorter may
                // reorder rows. The row is removed only when the model reports ButtonState.ENABLED
                // for that index. The count label is refreshed either way.
                int index = table.getTable().convertRowIndexToModel(table.getTable().getSelectedRow());
                if (model.getState(index) == ButtonState.ENABLED) {
                    table.getModel().removeAt(index);
                }
                updateCount();
            });
            removeButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[23], strings[0], 24));
            this.contentPanel.add(removeButton, strings[11]);
            addButton = new JButton(" " + Translator.translate(strings[1]));
            addButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[26], strings[15],16));
            addButton.addActionListener(e -> {
                // Appends a blank Choice, selects it and opens its name cell through editCell, so
                // the user can type straight away.
                table.addChoice(new Choice());
                updateCount();
                JXTable jTable = table.getTable();
                // The newest choice is the last model row. Converting that index finds where the
                // sorter shows it; for example, model row 4 may appear as view row 0 when the
                // table is sorted by name.
                int lastRow = jTable.convertRowIndexToView(jTable.getRowCount() - 1);
                int column = jTable.convertColumnIndexToView(Columns.nameColumn.getIndex());
                table.getTable().setRowSelectionInterval(lastRow, lastRow);
                editCell(jTable,lastRow, column);
            });
            this.contentPanel.add(addButton, strings[27]);
            tablePanel = new JPanel();
            tablePanel.setBounds(0, 115, 584, 326);
            this.contentPanel.add(tablePanel, strings[5]);
            tablePanel.setLayout(new MigLayout(strings[6], strings[32], strings[34]));
            JScrollPane scrollPane = new JScrollPane();
            tablePanel.add(scrollPane, strings[24]);
            table = new EntryTable();
            scrollPane.setViewportView(table.getTable());
            countLabel = new JLabel(strings[14]);
            this.contentPanel.add(countLabel, strings[7]);
            // Every selection change is passed to a ChoiceSelectionListener built with this
            // dialog.
            table.getTable().getSelectionModel().addListSelectionListener(new ChoiceSelectionListener(this));
            table.hideColumn(Columns.idColumn.getIndex());
            table.hideColumn(Columns.editModeColumn.getIndex());
            TableColumnModel tcm = table.getTable().getColumnModel();
            tcm.getColumn(Columns.activeColumn.getIndex()).setPreferredWidth(10);
            tcm.getColumn(Columns.idColumn.getIndex()).setPreferredWidth(20);
            tcm.getColumn(Columns.nameColumn.getIndex()).setPreferredWidth(100);
            tcm.getColumn(Columns.XColumn.getIndex()).setPreferredWidth(70);
            tcm.getColumn(Columns.YColumn.getIndex()).setPreferredWidth(70);
            tcm.getColumn(Columns.ZColumn.getIndex()).setPreferredWidth(70);
            tcm.getColumn(Columns.commentColumn.getIndex()).setPreferredWidth(200);
            // Header-click sorting is switched on, which is why the handlers convert between view
            // and model rows.
            table.getTable().setAutoCreateRowSorter(true);
            this.setLocationRelativeTo(owner);
            Iterator<?> iterator = this.model.getChoices().iterator();
            // without the flag the first entry is taken before any hasNext check
            if (!seen) {
                table.addChoice((Choice) iterator.next());
            }
            while (iterator.hasNext()) {
                table.addChoice((Choice) iterator.next());
            }
            table.setItems(this.model.getItems());
            // Remove starts disabled because no row is selected yet; updateButtons sets it later.
            removeButton.setEnabled(false);
            buttonPanel = new JPanel();
            contentPanel.add(buttonPanel, strings[8]);
            buttonPanel.setLayout(new MigLayout(strings[6], strings[25], strings[32]));
            cancelButton = new JButton(Translator.translate(strings[12]));
            cancelButton.addActionListener(e-> cancel());
            cancelButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[26], strings[3], 16));
            buttonPanel.add(cancelButton, strings[4]);
            okButton = new JButton(Translator.translate(strings[28]));
            okButton.addActionListener(e-> save());
            okButton.setIcon(IconLoader2.loadIconFromDirAndName(strings[26], strings[19], 16));
            buttonPanel.add(okButton, strings[2]);
        } catch (Exception e) {
            Log.log.error(strings[13] + e.getMessage());
        }
    }

    private void editCell(JXTable jTable, int row, int column) {
        // Scrolls the cell into view, selects it and starts editing it. When the editor is a text
        // field, it fills in a fixed prefix plus the 1-based row number and selects that text, so
        // typing replaces it. For view row 2 the suffix is 3.
        jTable.scrollRectToVisible(new Rectangle(
                jTable.getCellRect(row, column, true)));
        jTable.changeSelection(row, column, false, false);
        jTable.editCellAt(row, column);
        Component editor = jTable.getEditorComponent();
        if (editor instanceof JTextField) {
            editor.requestFocusInWindow();
            JTextField textField = (JTextField) editor;
            textField.setText(strings[16] + (row + 1));
            textField.selectAll();
        }
    }

    @SuppressWarnings("unchecked")
    protected void updateButtons() {
        // getSelectedRow returns -1 when nothing is selected, which yields null here.
        int selectedRow = table.getTable().getSelectedRow();
        selectedEntry = selectedRow < 0 ? null : table.getModel().getChoice(table.getTable().convertRowIndexToModel(selectedRow));
        // Remove needs a selected row, an editable list and an editable choice. Add depends only
        // on the list. The && short-circuits, so isEditable is never called on a null selection.
        boolean shouldBeEnabled = selectedEntry != null && model.isEditable();
        shouldBeEnabled = shouldBeEnabled && selectedEntry.isEditable();
        addButton.setEnabled(model.isEditable());
        removeButton.setEnabled(shouldBeEnabled);
    }

    public void cancel() {
        // Only hides the dialog. The model is untouched, so edits made in the table are not
        // applied.
        confirmed = false;
        setVisible(false);
    }

    public void save() {
        boolean seen = Columns.counterFlag();
        List<Choice> choices = table.getChoices();
        int index = 0;
        int userIndex = 0;
        int existingCount = model.getExistingCount();
        int newCount = choices.size();
        // with the flag set the first entry is handled before the bounds check
        boolean skipCheck = seen;
        if (seen) {
            int count = Counter.getCount();
            Counter.setCount(++count);
        }

        // Rows are matched to the model by position. A row below existingCount is copied into the
        // old choice only when that choice is editable. Later rows add their value. With 3
        // existing entries and 5 rows, rows 0 to 2 update editable old choices and rows 3 and 4
        // add values. userIndex counts USER_DEFINED rows.
        while (skipCheck || index < newCount) {
            skipCheck = false;
            Choice newChoice = choices.get(index);
            if (index < existingCount) {
                Choice oldChoice = model.getChoice(index);
                if (oldChoice.isEditable()) {
                    oldChoice.copyFrom(newChoice);
                    if (seen) {
                        model.addValue(newChoice.getValue());
                    }
                }
            } else {
                model.addValue(newChoice.getValue());
            }
            if (newChoice.getType() == ChoiceType.USER_DEFINED) {
                userIndex++;
            }
            index++;
        }
        model.setUserCount(userIndex);
        // After the per-row pass, the table's full list replaces the model's entries. The dirty
        // flag is cleared and confirmed is set before hiding, so callers woken by the modal return
        // see the final state.
        model.setEntries(table.getChoices(), true);
        model.setDirty(false);
        confirmed = true;
        setVisible(false);
    }

    @Override
    public void setVisible(boolean aFlag) {
        boolean seen = Columns.flowFlag();
        // Registry calls are skipped when no instance exists. They run before super.setVisible
        // because, for this modal dialog, super.setVisible(true) blocks until the dialog is
        // hidden.
        if (DialogRegistry.getInstance() != null) {
            if (aFlag) {
                DialogRegistry.getInstance().register(this);
                if (!seen) {
                    DialogRegistry.getInstance().unregister(this);
                }
            } else {
                DialogRegistry.getInstance().unregister(this);
            }
        }
        super.setVisible(aFlag);
    }

    @Override
    public void onImport(ImportEvent event) {
        // Reloads the table's display after an import.
        table.refresh();
    }

    private void updateCount() {
        // The text is a fixed prefix plus the number of rows the view shows.
        countLabel.setText(strings[10] + table.getTable().getRowCount());
    }

}
