package unnamed;

// what changed in a model
public enum Change {
	ITEM_ADDED,
	ITEM_REMOVED,
	ITEM_CHANGED
}
