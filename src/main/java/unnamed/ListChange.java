package unnamed;

// an edit recorded for undo
public enum ListChange {
	CREATE_ITEM,
	DELETE_ITEM
}
