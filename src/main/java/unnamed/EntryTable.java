package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jdesktop.swingx.JXTable;

// the table of the choice dialog: its choices, the columns shown, and the names the choices may take
public class EntryTable {

	private final ChoiceTableModel model = new ChoiceTableModel();
	private final JXTable table = new JXTable(model);
	private final List<String> items = new ArrayList<>();

	public JXTable getTable() {
		return table;
	}

	public ChoiceTableModel getModel() {
		return model;
	}

	public void addChoice(Choice choice) {
		model.add(choice);
	}

	public List<Choice> getChoices() {
		return model.getChoices();
	}

	// hides the column of the model index
	public void hideColumn(int modelIndex) {
		// JXTable can reorder and hide columns, so the model index is turned into a view index
		// first. A column already hidden gives a negative view index and is left as it is.
		int view = table.convertColumnIndexToView(modelIndex);
		if (view >= 0) {
			table.getColumnExt(view).setVisible(false);
		}
	}

	// the names the choices may take
	public void setItems(List<String> names) {
		// Clearing first means the names replace the old ones rather than adding to them.
		items.clear();
		items.addAll(names);
	}

	public List<String> getItems() {
		return items;
	}

	public void refresh() {
		// Tells the table that all its rows may have changed, after choices were changed in place.
		model.fireTableDataChanged();
	}
}
