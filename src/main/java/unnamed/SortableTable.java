package unnamed;

import javax.swing.RowFilter;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.JXTable;

/**
 * A report table that sorts by its columns and takes the filter of a filter bar: a row stays when it
 * passes the rules, read against the row's cells by column name.
 */
public class SortableTable extends JXTable implements FilterListener {

	private static final long serialVersionUID = 1L;

	// the column names set for the report tables, or null when none are set
	private static volatile String[] columnNames;

	private RuleGroup filter;

	public static String[] getColumnNames() {
		// A copy, so callers cannot change the shared names.
		return columnNames == null ? null : columnNames.clone();
	}

	public static void setColumnNames(String[] names) {
		// Stored as a copy. volatile makes a new array visible to all threads.
		columnNames = names == null ? null : names.clone();
	}

	public void setData(TableModel data) {
		setModel(data);
	}

	// the rules the rows must pass (null: all rows)
	public void setFilter(RuleGroup rules) {
		this.filter = rules;
		if (rules == null) {
			setRowFilter(null);
			return;
		}
		setRowFilter(new RowFilter<TableModel, Integer>() {
			@Override
			public boolean include(Entry<? extends TableModel, ? extends Integer> entry) {
				TableModel model = entry.getModel();
				// The identifier is the model row index, not the view row.
				int row = entry.getIdentifier();
				// Cells are found by column name on every test; the first matching column wins,
				// and an unknown name gives null.
				return rules.matches(name -> {
					for (int c = 0; c < model.getColumnCount(); c++) {
						if (model.getColumnName(c).equals(name)) {
							return model.getValueAt(row, c);
						}
					}
					return null;
				});
			}
		});
	}

	public RuleGroup getFilter() {
		return filter;
	}

	@Override
	public void filterChanged(FilterEvent event) {
		// A null event clears the filter, as filterCleared does.
		setFilter(event == null ? null : event.getRules());
	}

	@Override
	public void filterCleared(FilterEvent event) {
		setFilter(null);
	}
}
