package unnamed;

import javax.swing.table.TableColumn;

import org.jdesktop.swingx.JXTable;
import org.jdesktop.swingx.table.TableColumnExt;

// a table of datasets: a tick box per row, the sharing state drawn as an icon
public class ProjectTable {

	private final AppContext2 settings;
	private ProjectTableModel rowModel;
	public JXTable table;

	public ProjectTable(AppContext2 settings) {
		this.settings = settings;
	}

	// makes the model, with a row for each dataset of the application's model, and the table over it
	public void build() {
		rowModel = new ProjectTableModel(settings);
		// Rows follow the order in which the groups visit their datasets, so a model row index
		// reflects that order.
		Application.getContext().getDatasetFactory().getAll().forEachChild(group -> group.visitDatasets(rowModel::addItem));
		table = new JXTable(rowModel);
		// Right after the table is made, view columns equal model columns, so the state column's
		// model index also finds it in the view.
		table.getColumnModel().getColumn(ProjectColumn.etatColumn.getIndex()).setCellRenderer(new ProjectCellRenderer(this));
	}

	public ProjectTableModel getRowModel() {
		return rowModel;
	}

	// takes the column of the model index out of the view
	public void hideColumn(int modelIndex) {
		// getColumns(true) includes hidden columns as well; only the first column with the model
		// index is hidden.
		for (TableColumn column : table.getColumns(true)) {
			if (column.getModelIndex() == modelIndex) {
				((TableColumnExt) column).setVisible(false);
				return;
			}
		}
	}

	// the dataset of the model row
	public Dataset getDataset(int row) {
		return (Dataset) rowModel.getRow(row).getItem();
	}

	public void refresh() {
		rowModel.refresh();
	}
}
