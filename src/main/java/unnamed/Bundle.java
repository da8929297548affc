package unnamed;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * A node of a data tree: it holds a value and its child nodes. Values that are no tree nodes are wrapped
 * into leaves. A bundle can be marked expanded (the tree shows its children) and finished (complete: no
 * more children can be added).
 */
public class Bundle extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;

	private boolean expanded;
	private boolean finished;

	public Bundle() {
		super();
	}

	public Bundle(Object value) {
		super(value);
	}

	// adds a child: a node as it is, any other value as a leaf
	public void add(Object child) {
		// Any MutableTreeNode, another Bundle included, goes in as it is; other values become
		// leaves that allow no children.
		if (child instanceof MutableTreeNode node) {
			add(node);
		} else {
			add(new DefaultMutableTreeNode(child, false));
		}
	}

	@Override
	public void add(MutableTreeNode child) {
		// The Object form also goes through here, so a finished bundle refuses both.
		if (finished) {
			throw new IllegalStateException("bundle is finished");
		}
		super.add(child);
	}

	// marks this bundle and every bundle below it expanded
	public void expandAll() {
		// The enumeration covers the whole subtree, with this node last; nodes that are not
		// bundles are skipped, but bundles below them are still reached.
		Enumeration<TreeNode> nodes = depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			if (nodes.nextElement() instanceof Bundle b) {
				b.expanded = true;
			}
		}
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		// This affects only this node; expandAll reaches the whole subtree.
		this.expanded = expanded;
	}

	// marks this bundle and every bundle below it complete
	public void finish() {
		Enumeration<TreeNode> nodes = depthFirstEnumeration();
		while (nodes.hasMoreElements()) {
			if (nodes.nextElement() instanceof Bundle b) {
				// Nothing unsets finished, so from here on add throws on these bundles.
				b.finished = true;
			}
		}
	}

	public boolean isFinished() {
		return finished;
	}
}
