package unnamed;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import geometry.Vector3;
import net.miginfocom.swing.MigLayout;

/**
 * The panel of an editor dialog that edits one entry: its name, the scene item it poses and the one it is linked
 * to, with the position typed in the dialog shown beside them. The values go into the entry when the dialog saves.
 */
public class ItemEditPanel extends JPanel implements SequenceListener, EditorListener {

	private static final long serialVersionUID = 1L;

	private final EditorDialog dialog;
	private Entry entry;
	private final JTextField nameField = new JTextField(12);
	private final JComboBox<Object> targetBox = new JComboBox<>();
	private final JComboBox<Object> linkBox = new JComboBox<>();
	private final JLabel positionLabel = new JLabel();

	public ItemEditPanel(EditorDialog dialog, Entry entry) {
		// The first column holds the labels, the second the fields, which grow.
		super(new MigLayout("", "[][grow,fill]", ""));
		this.dialog = dialog;
		add(new JLabel("Name"));
		add(nameField, "wrap");
		add(new JLabel("Item"));
		// The blank first choice stands for no item; apply turns it into null.
		targetBox.addItem("");
		linkBox.addItem("");
		for (Object item : dialog.getItems()) {
			targetBox.addItem(item);
			linkBox.addItem(item);
		}
		add(targetBox, "wrap");
		add(new JLabel("Link"));
		add(linkBox, "wrap");
		add(new JLabel("Position"));
		add(positionLabel, "wrap");
		// Set after the boxes are filled so that the entry's items can be selected.
		setEntry(entry);
	}

	public Entry getEntry() {
		return entry;
	}

	// edits the given entry from now on
	public void setEntry(Entry entry) {
		this.entry = entry;
		nameField.setText(entry == null ? "" : entry.getName());
		// On a non-editable combo box, an item not in the dialog's list leaves the previous
		// selection.
		targetBox.setSelectedItem(entry == null || entry.getTarget() == null ? "" : entry.getTarget());
		linkBox.setSelectedItem(entry == null || entry.getLink() == null ? "" : entry.getLink());
	}

	// puts the name, the item picked and the item linked into the entry
	public void apply() {
		// Without an entry nothing is written.
		if (entry == null) {
			return;
		}
		entry.setName(nameField.getText());
		Object t = targetBox.getSelectedItem();
		// Anything not an Item2, such as the blank choice, clears the target.
		entry.setTarget(t instanceof Item2 item ? item : null);
		Object l = linkBox.getSelectedItem();
		entry.setLink(l instanceof Item2 item ? item : null);
	}

	@Override
	public void handleEvent(PositionEvent event) {
		// When the event holds several vectors, the last one is shown.
		for (Object v : event.values()) {
			if (v instanceof Vector3 p) {
				positionLabel.setText(StringFormats.truncate3(p.x) + " " + StringFormats.truncate3(p.y) + " "
						+ StringFormats.truncate3(p.z));
			}
		}
	}

	@Override
	public void editorSaving(EditorDialog source) {
		// The fields are written into the entry when the dialog saves.
		apply();
	}

	public EditorDialog getDialog() {
		return dialog;
	}
}
