package unnamed;

import java.util.EventListener;

// takes the filter of a filter bar: its rules when they change, and its clearing
public interface FilterListener extends EventListener {

	void filterChanged(FilterEvent event);

	/**
	 * Called when the filter is cleared; the event then holds no rules.
	 */
	void filterCleared(FilterEvent event);
}
