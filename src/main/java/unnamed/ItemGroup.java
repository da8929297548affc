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
		return new ArrayList<>(items);
	}

	public void add(ModelObject item) {
		items.add(item);
	}
}
