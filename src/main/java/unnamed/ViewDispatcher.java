package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// hands the view events of the program (the selection changed, ...) to the listeners added to it
public class ViewDispatcher {

	/**
	 * Copy-on-write, so a listener may add or remove listeners while fire runs; that loop goes on
	 * over the list as it was.
	 */
	private final List<ViewEventListener> listeners = new CopyOnWriteArrayList<>();

	public void addListener(ViewEventListener listener) {
		// Null and duplicate listeners are ignored, so each listener is told an event once.
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(ViewEventListener listener) {
		listeners.remove(listener);
	}

	public void fire(ViewEvent event) {
		for (ViewEventListener l : listeners) {
			// Listeners are told in the order they were added; one that throws keeps the later
			// ones from being told.
			l.handleEvent(event);
		}
	}
}
