package unnamed;

// a row of a table: the item it shows and whether the user ticked it
public class TableRow {

	private final Object item;
	/**
	 * A row starts unticked.
	 */
	private boolean selected;

	public TableRow(Object item) {
		this.item = item;
	}

	public Object getItem() {
		return item;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
