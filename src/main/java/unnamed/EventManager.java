package unnamed;

import java.util.ArrayList;
import java.util.List;

// keeps the events going on (started and not yet ended) and those that ended
public class EventManager {

	private final List<Event2> running = new ArrayList<>();
	private final List<Event2> ended = new ArrayList<>();

	public synchronized void startEvent(Event2 event) {
		running.add(event);
	}

	public synchronized void endEvent(Event2 event) {
		running.remove(event);
		ended.add(event);
		// An ended event counts as complete, whatever progress it had reached.
		event.setProgress(1.0F);
	}

	public synchronized List<Event2> getRunning() {
		// Returns a copy, so callers can iterate while other threads start or end events.
		return new ArrayList<>(running);
	}

	public synchronized List<Event2> getEnded() {
		return new ArrayList<>(ended);
	}
}
