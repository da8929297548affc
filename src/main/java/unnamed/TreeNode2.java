package unnamed;

import java.util.ArrayList;
import java.util.List;

// a node of the option tree: what it stands for, whether it is chosen and whether it can be chosen
public class TreeNode2 {

	private final Object userObject;
	private boolean selected;
	private final boolean checkable;
	private final List<TreeNode2> children = new ArrayList<>();

	public TreeNode2(Object userObject, boolean selected, boolean checkable) {
		this.userObject = userObject;
		this.selected = selected;
		this.checkable = checkable;
	}

	public Object getUserObject() {
		return userObject;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isCheckable() {
		return checkable;
	}

	public List<TreeNode2> getChildren() {
		return children;
	}

	@Override
	public String toString() {
		return String.valueOf(userObject);
	}
}
