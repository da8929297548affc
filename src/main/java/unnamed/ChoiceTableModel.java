/*
 * Backs the choice table with a list of Choice objects: row i is the i-th choice, and column c is
 * the Columns constant of ordinal c, read and written through the choice's get and set. Each
 * change fires the matching table event so the view stays in step.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

// the rows of the choice table: a choice per row, a column per field of the choice
public class ChoiceTableModel extends AbstractTableModel {

	private static final long serialVersionUID = 1L;

	private final List<Choice> choices = new ArrayList<>();

	@Override
	public int getRowCount() {
		return choices.size();
	}

	@Override
	public int getColumnCount() {
		return Columns.values().length;
	}

	@Override
	public String getColumnName(int column) {
		return Columns.values()[column].name();
	}

	@Override
	public Class<?> getColumnClass(int column) {
		switch (Columns.values()[column]) {
			case activeColumn:
			case editModeColumn:
				return Boolean.class;
			case XColumn:
			case YColumn:
			case ZColumn:
				return Double.class;
			default:
				return String.class;
		}
	}

	@Override
	public Object getValueAt(int row, int column) {
		return choices.get(row).get(Columns.values()[column]);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		// The edit mode column is never editable; every other cell follows its choice's own
		// editable flag.
		return choices.get(row).isEditable() && column != Columns.editModeColumn.getIndex();
	}

	@Override
	public void setValueAt(Object value, int row, int column) {
		choices.get(row).set(Columns.values()[column], value);
		fireTableCellUpdated(row, column);
	}

	public void add(Choice choice) {
		choices.add(choice);
		fireTableRowsInserted(choices.size() - 1, choices.size() - 1);
	}

	public void removeAt(int row) {
		if (row >= 0 && row < choices.size()) {
			choices.remove(row);
			fireTableRowsDeleted(row, row);
		}
	}

	// the choice of the row, or null when there is no such row
	public Choice getChoice(int row) {
		// A row of -1, as JTable reports with no selection, gives null instead of an exception.
		return row >= 0 && row < choices.size() ? choices.get(row) : null;
	}

	public List<Choice> getChoices() {
		// A copy, so callers cannot change the rows without the table events firing.
		return new ArrayList<>(choices);
	}
}
