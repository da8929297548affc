package unnamed;

import java.util.ArrayList;
import java.util.List;

// the application's selection: the selected items, and the dataset table the user selects them in
public class AppSelection {

	private final List<Object> items = new ArrayList<>();
	private TreeTable treeTable;

	public synchronized List<Object> getItems() {
		// A new list is returned, so callers can iterate or change it without holding the lock.
		return new ArrayList<>(items);
	}

	/**
	 * Replaces the whole selection. An empty list clears it; a null list throws.
	 */
	public synchronized void setItems(List<?> selected) {
		items.clear();
		items.addAll(selected);
	}

	public synchronized TreeTable getTreeTable() {
		return treeTable;
	}

	public synchronized void setTreeTable(TreeTable table) {
		this.treeTable = table;
	}

	// the model the selection belongs to: the model open in the application
	public Artifact getArtifact() {
		return Application.current();
	}
}
