/*
 * Receives one call per kind of change of the data hub; there are no default methods, so an
 * implementation must define all 24.
 */
package unnamed;

// told of the changes of the data hub
public interface DataListener {

	void onItemAdded(DataEvent e);

	void onItemRemoved(DataEvent e);

	void onItemChanged(DataEvent e);

	void onItemMoved(DataEvent e);

	void onItemResized(DataEvent e);

	void onItemSelected(DataEvent e);

	void onItemDeselected(DataEvent e);

	void onItemUpdated(DataEvent e);

	void onItemCleared(DataEvent e);

	void onSelectionStart(DataEvent e);

	void onSelectionEnd(DataEvent e);

	void onDataLoaded(DataEvent e);

	void onViewChanged(DataEvent e);

	void onViewReset(DataEvent e);

	void onViewZoom(DataEvent e);

	void onViewScroll(DataEvent e);

	void onDataCleared(DataEvent e);

	void onDataChanged(DataEvent e);

	void onDataSynced(DataEvent e);

	void onDataStale(DataEvent e);

	/**
	 * The only method that takes a LayoutEvent instead of a DataEvent.
	 */
	void onLayoutChanged(LayoutEvent e);

	void onDataRemoved(DataEvent e);

	void onDataAdded(DataEvent e);

	void onDataUpdated(DataEvent e);
}
