package unnamed;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

// tells the listeners of a model what changed in it
public class ChangeDispatcher {

	// a listener: the change, where it happened, whether it can be undone and the item
	public interface Listener {
		void changed(Change change, Object source, boolean undoable, Object item);
	}

	private static final Map<Artifact, ChangeDispatcher> dispatchers = new WeakHashMap<>();

	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	// the dispatcher of a model
	public static synchronized ChangeDispatcher of(Artifact model) {
		return dispatchers.computeIfAbsent(model, m -> new ChangeDispatcher());
	}

	public void addListener(Listener l) {
		listeners.add(l);
	}

	public void removeListener(Listener l) {
		listeners.remove(l);
	}

	public void fire(Change change, Object source, boolean undoable, Object item) {
		for (Listener l : listeners) {
			l.changed(change, source, undoable, item);
		}
	}
}
