package unnamed;

// the state of a summary view that outlives a scroll: the entry it was last brought to
public class ViewState {

	/**
	 * Null until an entry is set; public and set directly.
	 */
	public EntryRecord entry;
}
