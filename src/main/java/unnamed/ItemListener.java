package unnamed;

// listens to what happens to the model objects of a group: focus, activation, change, deletion, selection, refresh
public interface ItemListener {

	/**
	 * Every callback gets an ItemEvent, whose attributes are never null.
	 */
	void onFocusGained(ItemEvent event);

	void onFocusLost(ItemEvent event);

	void onItemActivated(ItemEvent event);

	void onItemChanged(ItemEvent event);

	void onItemDeleted(ItemEvent event);

	void onSelectionCleared(ItemEvent event);

	void onRefresh(ItemEvent event);
}
