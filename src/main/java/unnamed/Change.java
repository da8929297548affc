package unnamed;

// what changed in a model
public enum Change {
	ITEM_ADDED,
	ITEM_REMOVED,
	ITEM_CHANGED,
	// the structure of the model changed (items were imported or moved)
	STRUCTURE_MODIFIED
}
