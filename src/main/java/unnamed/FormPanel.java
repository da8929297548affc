/*
 * Builds a titled Swing panel that shows one row for each item of a FormModel. The constructor
 * stores the model and the optional callback, takes the tooltip from the model description, then
 * calls rebuild and checkAllValid. rebuild walks the model items in order and asks createRow for
 * each row. Only FormField items become FieldPanels, and only those are kept in items.
 * checkAllValid and checkAllComplete both read items.
 */
package unnamed;

import annotations.NotNull;
import annotations.Nullable;
import form.FormField;
import form.FormItem;
import form.FormModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import net.miginfocom.swing.MigLayout;

public class FormPanel extends JPanel {

    private static final long serialVersionUID = -4990050625432588048L;

    /**
     * Never null after construction, because the constructor passes it through
     * Objects.requireNonNull, which throws NullPointerException on null.
     */
    @NotNull
    protected final FormModel model;
    /**
     * May be null; it is handed unchanged to every FieldPanel that createRow builds.
     */
    @Nullable
    protected final Runnable callback;

    /**
     * Holds only the FieldPanel rows, not the label rows made for other item kinds, so the two
     * check methods see fields only.
     */
    List<FieldPanel> items = new ArrayList<>();


    public FormModel getModel() {
        return model;
    }

    /**
     * Returns the live list itself, so changes made through it alter what checkAllValid and
     * checkAllComplete iterate.
     */
    public List<FieldPanel> getItems() {
        return items;
    }

    public FormPanel(@NotNull FormModel model, @Nullable Runnable callback) {
        super(new MigLayout(strings[4], strings[3], strings[1]));

        this.model = Objects.requireNonNull(model);
        this.callback = callback;

        setBorder(new TitledBorder(new EtchedBorder(EtchedBorder.LOWERED), ""));
        setToolTipText(this.model.getDescription().toString());

        rebuild();
        checkAllValid();
    }

    protected final void rebuild() {
        // Clearing first keeps a FieldPanel from being counted twice when rows are rebuilt.
        items.clear();
        int size = model.getItems().size();

        for (int i = 0; i < model.getItems().size(); i++) {
            FormItem item = model.getItems().get(i);

            String title = model.getTitle().toString();

            // With several items, each title gets strings[2] and its 1-based position appended.
            // For three items the second row's title is the model title, then strings[2], then
            // "2". A single item keeps the bare title.
            if (size > 1) {
                title += strings[2] + (i + 1) + "";
            }

            JPanel row = createRow(item, title);
            add(row);
        }
    }

    @NotNull
    protected final JPanel createRow(@NotNull FormItem item, @NotNull String title) {
        // A FormField is registered in items so the validity and completeness checks cover it; any
        // other item gets an untracked panel that holds only a label.
        if (item instanceof FormField field) {
            FieldPanel fieldPanel = new FieldPanel(field, title, callback);
            items.add(fieldPanel);
            return fieldPanel;
        }

        JPanel row = new JPanel();
        row.add(new JLabel(title + strings[0]));
        return row;
    }

    /**
     * Stops at the first invalid field; with no fields it returns true.
     */
    public final boolean checkAllValid() {
        for (var item : items) {
            if (!item.isInputValid())
                return false;
        }
        return true;
    }

    /**
     * Returns false at the first incomplete field and true when items is empty.
     */
    public final boolean checkAllComplete() {
        for (var item : items) {
            if (!item.isComplete())
                return false;
        }
        return true;
    }

    private static final String[] strings;

    // Decodes the string table; each chunk is prefixed by its length.
    static {
        String[] result = new String[5];
        int count = 0;
        String data = "";
        int length = data.length();
        char chunkLength = '\u0016';
        int key = 102;
        boolean lastPart = false;
        int i = -1;
        while (length > 0) {
            i++;
            char[] chunk = data.substring(i, i + chunkLength).toCharArray();
            int j = 0;
            do {
                int mix = switch (j % 7) {
                    case 0 -> 53;
                    case 1 -> 96;
                    case 2 -> 46;
                    case 3 -> 61;
                    case 4 -> 106;
                    case 5 -> 68;
                    default -> 91;
                };
                // Each character is XORed with key XOR a mix value picked by its position modulo
                // 7. After the first data string is used up, a second pass runs with a new key and
                // first chunk length, and lastPart ends the loop after that pass.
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
            chunkLength = '\f';
            key = 47;
            lastPart = true;
            i = -1;
        }
        strings = result;
    }


}
