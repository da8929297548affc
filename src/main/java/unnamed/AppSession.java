package unnamed;

// the editing state of the running session: the state of the pointer action going on and the display flags
public class AppSession {

	private static final AppSession current = new AppSession();

	// handles are not drawn
	public boolean hideHandles;

	private PropertyMap actionState = new PropertyMap();

	public static AppSession current() {
		return current;
	}

	// the values kept during a pointer action; a new action starts with an empty one
	public PropertyMap getActionState() {
		return actionState;
	}

	public void startAction() {
		actionState = new PropertyMap();
	}

	// the dataset new items go to, or null
	private static Dataset currentDataset;

	public static Dataset currentDataset() {
		return currentDataset;
	}

	public static void setCurrentDataset(Dataset dataset) {
		currentDataset = dataset;
	}
}
