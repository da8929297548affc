package unnamed;

// what a view event tells: the selection changed, the object under the pointer changed, or the view changed
public enum ViewEventKind {
	/**
	 * The kind of events made with only a type (the two-argument ViewEvent constructor).
	 */
	UNDEFINED,
	SELECTION_CHANGED,
	HOVER_CHANGED,
	VIEW_CHANGED
}
