package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

// the list table of a window: one row selected at a time, sortable by its columns
public class ObjectTable extends JTable {

	private static final long serialVersionUID = 1L;

	private final Object owner;

	public ObjectTable(Object owner, TableModel model) {
		super(model);
		this.owner = owner;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setAutoCreateRowSorter(true);
		setFillsViewportHeight(true);
	}

	public Object getOwner() {
		return owner;
	}
}
