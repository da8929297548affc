package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

/**
 * The tree of the dataset table with its columns: each node gives a value for each column key. A page
 * gives its name, type, number and path; other nodes give their value under "name".
 */
public class TreeModel extends DefaultTreeModel {

	private static final long serialVersionUID = 1L;

	private final String[] columnKeys;

	public TreeModel(Bundle root, String[] columnKeys) {
		super(root);
		this.columnKeys = columnKeys == null ? new String[0] : columnKeys.clone();
	}

	public String[] getColumnKeys() {
		return columnKeys.clone();
	}

	public int getColumnCount() {
		return columnKeys.length;
	}

	// the value a node shows in a column
	public Object getValue(Object node, String key) {
		Object value = node instanceof DefaultMutableTreeNode n ? n.getUserObject() : node;
		if (value instanceof Page page) {
			switch (key) {
				case Settings3.NAME:
					return page.toString();
				case Settings3.TYPE:
					return page.getType();
				case Settings3.NUMBER:
					return page.getNumber();
				case Settings3.PATH:
					return page.getPath().toString();
				default:
					return "";
			}
		}
		return Settings3.NAME.equals(key) && value != null ? value.toString() : "";
	}

	// tells the listeners that the whole tree changed
	public void reload(Bundle root) {
		setRoot(root);
		nodeStructureChanged(root);
	}
}
