package unnamed;

import java.util.ArrayList;
import java.util.List;

// a group of model objects shown together (a panel of results), with the context they belong to
public class ItemGroup {

	private final List<ModelObject> items = new ArrayList<>();
	private final Context context;

	public ItemGroup(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	public List<ModelObject> getItems() {
		// A copy; changing it does not change the group.
		return new ArrayList<>(items);
	}

	public void add(ModelObject item) {
		// Duplicates are kept.
		items.add(item);
	}

	// the editor that works on the group's objects: the editor at work (null: none)
	public EditorController getActions() {
		// The same for every group: the editor currently at work.
		return EditorController.getCurrent();
	}

	// one of the group's objects changed: the views draw anew
	public void update(ModelObject item) {
		// Only a member refreshes the views; membership uses equals.
		if (items.contains(item)) {
			ViewSettings.refresh();
		}
	}

	// the menu of one of the group's objects
	public MenuProvider getMenuProvider(ModelObject item) {
		return new ItemMenuProvider(this, item);
	}
}
