package unnamed;

import java.util.List;

import javax.swing.JPanel;

/**
 * The editor of model objects: it shows the labels of the objects it works on (its model) and applies the options
 * confirmed for them.
 */
public class EditorController extends JPanel {

	private static final long serialVersionUID = 1L;

	// the editor at work, or null
	private static EditorController current;

	// the labels of the objects shown
	final LabelModel model = new LabelModel();

	public EditorController() {
		// The last editor built becomes the current one that the static helpers read.
		current = this;
	}

	// the editor at work, or null
	public static EditorController getCurrent() {
		return current;
	}

	// the names of the objects the editor at work shows labels for (none without one)
	public static String[] collectNames() {
		return current != null ? current.model.getNames() : new String[0];
	}

	// the flags the editor at work sets on objects (none without one)
	public static String[] getFlags() {
		return new String[0];
	}

	public LabelModel getModel() {
		return model;
	}

	/**
	 * Applies the confirmed options to the objects: each takes its options (the entry at the same index) and is no
	 * longer waiting to be confirmed.
	 */
	public void applyChanges(List<?> items, List<?> properties) {
		for (int i = 0; i < items.size(); i++) {
			ModelObject item = (ModelObject) items.get(i);
			// An item past the end of properties gets null options.
			PropertyMap options = i < properties.size() ? (PropertyMap) properties.get(i) : null;
			item.setProperties(model, options);
			// The same flag add clears: the item no longer waits to be confirmed.
			item.setFlagged((byte) 2, false);
			item.setModified(true);
		}
	}

	/**
	 * Shows a group of objects: the group's record joins the records of the groups shown (batch confirm runs on them)
	 * and each object gets the options the editor's model keeps for it. Returns the record.
	 */
	public PropertyMap show(ItemGroup group) {
		PropertyMap record = BatchConfirmAction.record(group);
		ViewSettings.records.add(record);
		for (ModelObject item : group.getItems()) {
			item.setProperties(model, new PropertyMap());
		}
		return record;
	}

	// the markers the viewers of the editor put on objects (one name a marker); the tool bar of a viewer is shown with them
	private static String[] markers = new String[0];

	public static String[] getMarkers() {
		return markers;
	}

	public static void setMarkers(String[] value) {
		// The array is kept as given.
		markers = value;
	}

	// the object the editor works on (the first model object selected in the application), or null
	public ModelObject getSelectedObject() {
		for (Object o : Application.getSelection().getItems()) {
			// The first model object in selection order; other selected kinds are skipped.
			if (o instanceof ModelObject m) {
				return m;
			}
		}
		return null;
	}

	// the objects waiting for the editor to confirm them, in the order they came
	private final java.util.List<ModelObject> queue = new java.util.ArrayList<>();
	// the objects the editor holds
	private final java.util.List<ModelObject> objects = new java.util.ArrayList<>();

	// puts objects in the queue of those to confirm (once each)
	public void enqueue(java.util.List<?> items) {
		for (Object o : items) {
			// The contains check keeps each object in the queue once; it searches the whole list
			// per item.
			if (o instanceof ModelObject m && !queue.contains(m)) {
				queue.add(m);
			}
		}
		refreshTree();
	}

	public java.util.List<ModelObject> getQueue() {
		// A copy: changing it leaves the queue as it is.
		return new java.util.ArrayList<>(queue);
	}

	// takes an object in: it no longer waits to be confirmed
	public void add(ModelObject item) {
		if (!objects.contains(item)) {
			objects.add(item);
		}
		// The object leaves the queue even when it was already held.
		queue.remove(item);
		item.setFlagged((byte) 2, false);
		// This also marks the item modified and redraws the views.
		refreshItem(item);
	}

	// takes an object out
	public void remove(ModelObject item) {
		objects.remove(item);
		queue.remove(item);
		// Removing an object that is not held still marks it modified and redraws.
		refreshItem(item);
	}

	public java.util.List<ModelObject> getObjects() {
		return new java.util.ArrayList<>(objects);
	}

	// an object changed: it is marked so, and the views draw anew
	public void refreshItem(ModelObject item) {
		if (item != null) {
			item.setModified(true);
		}
		ViewSettings.refresh();
	}

	// the editor's list of objects is shown anew
	public void refreshTree() {
		revalidate();
		repaint();
	}
}
