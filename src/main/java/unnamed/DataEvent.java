package unnamed;

// a change of the data hub: the item it concerns (null when it concerns all of them)
public class DataEvent {

	/**
	 * The sender of the change, kept separate from item, which may be null.
	 */
	private final Object source;
	private final Object item;

	public DataEvent(Object source, Object item) {
		this.source = source;
		this.item = item;
	}

	public Object getSource() {
		return source;
	}

	public Object getItem() {
		return item;
	}
}
