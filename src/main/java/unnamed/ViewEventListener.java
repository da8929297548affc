package unnamed;

// is told the events of a view (its history, its image, the selection it shows)
public interface ViewEventListener {

	/**
	 * Called by ViewDispatcher.fire in the order listeners were added; a throw here stops the
	 * later listeners.
	 */
	void handleEvent(ViewEvent event);
}
