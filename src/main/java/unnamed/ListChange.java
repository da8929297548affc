package unnamed;

// an edit recorded for undo
public enum ListChange {
	/**
	 * ordinal() and compareTo follow this order, so reordering changes them.
	 */
	CREATE_ITEM,
	DELETE_ITEM,
	// a dataset was shared to a file
	GROUP_SHARED,
	// the item creation mode of the panels changed (the kind of item new clicks make)
	SET_ITEM_CREATE_MODE_CLASS,
	// an image view (point of view window) was shown
	SHOW_POV_WINDOW,
	// the 3D view was updated
	UPDATE_3DVIEW
}
