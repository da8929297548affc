package unnamed;

import javax.swing.table.DefaultTableModel;

// the result table of the layout panel: the rows and column names it is given, every cell editable
public class ResultTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	private final ConfigPanel owner;

	public ResultTableModel(ConfigPanel owner, Object[][] rows, String[] columnNames) {
		// DefaultTableModel copies the rows into its own vectors, and its cells are editable by
		// default.
		super(rows, columnNames);
		this.owner = owner;
	}
}
