package unnamed;

// is told the changes of what the views show (a name, the structure, a matrix of an item)
public interface ViewListener {

	/**
	 * Called for each change; the event tells what changed and on which item.
	 */
	void onEvent(ViewChangeInfo event);
}
