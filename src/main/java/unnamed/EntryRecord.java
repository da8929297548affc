package unnamed;

// a record of the entry tree: a named timeline item under a parent record, drawn in a row of the timeline
public class EntryRecord extends RootEntry implements EntryItem {

	// opaque flags read by the node actions
	private static int flagA = 1;
	/**
	 * Static: one value shared by all records.
	 */
	private static int flagB = 0;

	/**
	 * The id starts as an empty string, not null.
	 */
	protected String id = "";
	protected EntryRecord parent;
	protected boolean visible = true;
	protected boolean enabled = true;
	// top of the row the record was last drawn in (pixels from the top of the timeline)
	protected int yPosition;

	public EntryRecord() {
	}

	public EntryRecord(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public static int getFlagA() {
		return flagA;
	}

	public static int getFlagB() {
		return flagB;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public EntryRecord getParent() {
		return parent;
	}

	public void setParent(EntryRecord parent) {
		this.parent = parent;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public int getYPosition() {
		return yPosition;
	}

	public void setYPosition(int yPosition) {
		this.yPosition = yPosition;
	}

	// copies name, times and state into a new record of the same kind (without parent)
	protected void copyInto(EntryRecord copy) {
		copy.id = id;
		copy.name = name;
		// The times are passed as milliseconds. The parent is not copied, so the caller sets it.
		copy.setTimes(start.getTimeInMillis(), end.getTimeInMillis());
		copy.visible = visible;
		copy.enabled = enabled;
		// editable is inherited from RootEntry.
		copy.editable = editable;
	}
}
