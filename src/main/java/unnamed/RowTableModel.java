package unnamed;

import javax.swing.table.DefaultTableModel;

// the rows of a window's list (schedule slots, samples, measurements, entries): shown, not edited in place
public class RowTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	// the window the rows belong to
	private final Object owner;

	public RowTableModel(Object owner, Object[][] rows, Object[] columnNames) {
		super(rows, columnNames);
		this.owner = owner;
	}

	public Object getOwner() {
		return owner;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// The first non-null value of the column gives its class, which renderers and sorting use.
		// An empty or all-null column gives Object.
		for (int row = 0; row < getRowCount(); row++) {
			Object v = getValueAt(row, column);
			if (v != null) {
				return v.getClass();
			}
		}
		return Object.class;
	}
}
