package unnamed;

// an item of the data hub that is published to its listeners when it changes
public interface EntryItem {

	/**
	 * The name the item is published under.
	 */
	String getName();
}
