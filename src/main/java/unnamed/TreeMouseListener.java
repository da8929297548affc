package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

import org.jdesktop.swingx.JXTreeTable;

// a click on an option of the option tree makes it the one that lists the sequence (another click takes it off)
public class TreeMouseListener extends MouseAdapter {

	private final JXTreeTable table;
	private final EntryRegistry sequence;
	private final Project2 project;
	private Option selected;
	private final TreeTableDialog dialog;

	public TreeMouseListener(JXTreeTable table, EntryRegistry sequence, Project2 project, Option selected,
			TreeTableDialog dialog) {
		this.table = table;
		this.sequence = sequence;
		this.project = project;
		this.selected = selected;
		this.dialog = dialog;
	}

	public Option getSelected() {
		return selected;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		int row = table.rowAtPoint(e.getPoint());
		if (row < 0) {
			return;
		}
		TreePath path = table.getPathForRow(row);
		if (path == null || !(path.getLastPathComponent() instanceof TreeNode2 node)
				|| !(node.getUserObject() instanceof Option option)) {
			return;
		}
		choose(option);
	}

	// makes the option the one that lists the sequence, or, when it already is, lists it under none
	public void choose(Option option) {
		if (selected != null) {
			selected.getEntries().remove(sequence);
		}
		if (option == selected) {
			selected = null;
		} else {
			option.getEntries().add(sequence);
			selected = option;
		}
		TreeNode2 root = dialog.getModel().getRoot();
		for (TreeNode2 group : root.getChildren()) {
			for (TreeNode2 n : group.getChildren()) {
				n.setSelected(n.getUserObject() == selected);
			}
		}
		dialog.getModel().refresh();
		table.expandAll();
		project.refreshNode(sequence);
	}
}
