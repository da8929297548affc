package unnamed;

// the columns of the choice table, in their order, and the flags the choice dialog reads
public enum Columns {
	activeColumn,
	idColumn,
	nameColumn,
	XColumn,
	YColumn,
	ZColumn,
	commentColumn,
	editModeColumn;

	public int getIndex() {
		// The index is the declaration order, so reordering the constants reorders the table's
		// columns.
		return ordinal();
	}

	// the dialog checks for a next choice before it takes one
	public static boolean flowFlag() {
		return true;
	}

	// the dialog checks the bounds before it saves a choice
	public static boolean counterFlag() {
		return false;
	}
}
