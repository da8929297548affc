package unnamed;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The controller of the schedule application: the selection that items get attached to, the attachments made,
 * and the views that show the selected time range.
 */
public class Controller2 {

	private Object selection;
	/**
	 * an identity map, so an attachment is found only with the very same item instance, not an
	 * equal one
	 */
	private final Map<Object, Object> attachments = new IdentityHashMap<>();
	private final List<ViewHandler> views = new ArrayList<>();

	// what items are attached to, or null when nothing is selected
	public Object getSelection() {
		return selection;
	}

	public void setSelection(Object selection) {
		this.selection = selection;
	}

	// detaches the item from what it was attached to
	public void unlink(Constraint item) {
		attachments.remove(item);
	}

	// attaches the attribute to the selection (options: how, may be null)
	public void attach(Attribute item, Object selection, Object options) {
		// the options are not kept
		attachments.put(item, selection);
	}

	public void attach(Dataset item, Object selection) {
		attachments.put(item, selection);
	}

	// what the item is attached to, or null
	public Object getAttachment(Object item) {
		return attachments.get(item);
	}

	public void addListener(ViewHandler view) {
		// a view is added once; contains compares with equals
		if (!views.contains(view)) {
			views.add(view);
		}
	}

	public void removeListener(ViewHandler view) {
		views.remove(view);
	}

	// shows the range (milliseconds) in the views listening
	public void setRange(long start, long end) {
		// iterates over a copy so a view may add or remove listeners while being told
		for (ViewHandler v : new ArrayList<>(views)) {
			v.setRange(start, end);
		}
	}

	public void resetRange() {
		for (ViewHandler v : new ArrayList<>(views)) {
			v.resetRange();
		}
	}
}
