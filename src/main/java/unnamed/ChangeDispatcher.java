package unnamed;

import java.lang.ref.WeakReference;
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

	/**
	 * Keys go once a model is no longer reachable elsewhere; the dispatcher holds the model only
	 * weakly, or the map's value would keep its own key alive.
	 */
	private static final Map<Artifact, ChangeDispatcher> dispatchers = new WeakHashMap<>();

	/**
	 * Listeners may add or remove listeners while fire runs; a running fire still calls every
	 * listener it started with.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<>();

	private ChangeDispatcher(Artifact model) {
		// Once the model is collected, get() gives null.
		this.model = new WeakReference<>(model);
	}

	// the dispatcher of a model
	public static synchronized ChangeDispatcher of(Artifact model) {
		// Synchronized because WeakHashMap is not thread-safe.
		return dispatchers.computeIfAbsent(model, ChangeDispatcher::new);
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

	// the model the dispatcher tells of (null for items without a model)
	private final WeakReference<Artifact> model;

	/**
	 * Makes a new part of the model: a dataset named name of the kind (an ElementType's number) below the
	 * dataset with the parent id (at the top of the model when there is none), and the part holding it.
	 */
	public Attachment createAttachment(String name, int kind, long parentId, Object undo) {
		DatasetFactory factory = DatasetFactory.of(model.get());
		Dataset parent = factory.findById(parentId);
		Attachment part = factory.createAttachment(name, parent != null ? parent : factory.getAll());
		// kind indexes ElementType.values(), so a kind outside its range throws
		// ArrayIndexOutOfBoundsException.
		part.getLayer().setCategory(ElementType.values()[kind]);
		// The change is undoable exactly when undo is not null; the part is the source and its
		// dataset is the item.
		fire(Change.STRUCTURE_MODIFIED, part, undo != null, part.getLayer());
		return part;
	}

	/**
	 * Links a part to another: the part's dataset becomes a dataset of the other's (it keeps its name and
	 * items); told as a change of the structure.
	 */
	public void link(Attachment part, Attachment target, boolean notify) {
		// Missing parts or datasets are ignored, and nothing is fired.
		if (part == null || target == null || part.getLayer() == null || target.getLayer() == null) {
			return;
		}
		target.getLayer().addLinked(part.getLayer());
		if (notify) {
			// The target is the source and the part's dataset is the item; this change is never
			// undoable.
			fire(Change.STRUCTURE_MODIFIED, target, false, part.getLayer());
		}
	}

	// how changes are passed on: the rate, the interval (ms) and the threshold (options kept in the options file)
	public static float rate = 1.0f;
	public static int interval = 100;
	public static int threshold = 10;
}
