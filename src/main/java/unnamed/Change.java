package unnamed;

// what changed in a model
public enum Change {
	/**
	 * Of these, ChangeDispatcher's own methods fire only STRUCTURE_MODIFIED, from createAttachment
	 * and link.
	 */
	ITEM_ADDED,
	ITEM_REMOVED,
	ITEM_CHANGED,
	// the structure of the model changed (items were imported or moved)
	STRUCTURE_MODIFIED,
	// a group changed in a way its views show at once (its state, not its items)
	GROUP_MODIFIED_LIGHT
}
