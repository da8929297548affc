/*
 * Shows a TreeNode2 tree in a SwingX tree table with two columns: column 0 shows each node's text,
 * and column 1 shows a Boolean check only for checkable nodes. Child lookup, child count, index
 * and leaf test all read the same getChildren list of a node, so they stay consistent with each
 * other. After the marks change, refresh makes the table read the whole tree again.
 */
package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

// the option tree of a sequence: groups with their options, each option checked when it lists the sequence
public class OptionTreeModel extends AbstractTreeTableModel {

	public OptionTreeModel(TreeNode2 root) {
		super(root);
	}

	@Override
	public TreeNode2 getRoot() {
		return (TreeNode2) super.getRoot();
	}

	@Override
	public int getColumnCount() {
		return 2;
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? "Option" : "Chosen";
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0 ? super.getColumnClass(column) : Boolean.class;
	}

	@Override
	public Object getValueAt(Object node, int column) {
		TreeNode2 n = (TreeNode2) node;
		if (column == 0) {
			return n.toString();
		}
		// Non-checkable nodes give null, so their Chosen cell stays empty instead of showing a
		// check box.
		return n.isCheckable() ? n.isSelected() : null;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((TreeNode2) parent).getChildren().get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return ((TreeNode2) parent).getChildren().size();
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		// Uses the list's equals-based indexOf; a child not under this parent gives -1.
		return ((TreeNode2) parent).getChildren().indexOf(child);
	}

	@Override
	public boolean isLeaf(Object node) {
		// Any node with an empty children list counts as a leaf.
		return ((TreeNode2) node).getChildren().isEmpty();
	}

	// tells the table that the chosen marks changed
	public void refresh() {
		modelSupport.fireNewRoot();
	}
}
