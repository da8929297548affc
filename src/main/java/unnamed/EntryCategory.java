package unnamed;

// what an entry of a sequence stands for: nothing yet, or the scene item it poses
public enum EntryCategory {
	NONE,
	/**
	 * ITEM when the entry has a target.
	 */
	ITEM;

	public String getLabel() {
		return name();
	}
}
