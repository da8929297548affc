/*
 * Keeps one static list of event consumers, and post hands each event to every one of them in the
 * order they were added, on the caller's own thread.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

// hands job events to the listeners
public final class Jobs {

	private static final List<Consumer<JobEvent>> listeners = new CopyOnWriteArrayList<>();

	private Jobs() {
	}

	public static void addListener(Consumer<JobEvent> listener) {
		listeners.add(listener);
	}

	public static void removeListener(Consumer<JobEvent> listener) {
		listeners.remove(listener);
	}

	public static void post(JobEvent event) {
		// The copy-on-write list iterates a snapshot, so a listener added or removed during a post
		// only sees later posts.
		for (Consumer<JobEvent> l : listeners) {
			l.accept(event);
		}
	}
}
