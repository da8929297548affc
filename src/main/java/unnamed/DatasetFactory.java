package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

// the items of a model, in their order
public class DatasetFactory {

	private static final Map<Artifact, DatasetFactory> factories = new WeakHashMap<>();

	private final List<Attribute> items = new ArrayList<>();

	// the items of a model
	public static synchronized DatasetFactory of(Artifact model) {
		return factories.computeIfAbsent(model, m -> new DatasetFactory());
	}

	/**
	 * Adds an item.
	 *
	 * @param parent the part it is attached to (may be null)
	 * @param flags how it is shown (first puts it at the top)
	 * @param index where it goes; less than 0 after the others (or first, as the flags say)
	 */
	public void add(Attribute item, Attachment parent, PlacementFlags flags, boolean visible, int index, Object undo) {
		item.setVisible(visible && (flags == null || flags.visible));
		if (parent != null) {
			item.setAttachment(parent);
		}
		if (index >= 0 && index <= items.size()) {
			items.add(index, item);
		} else if (flags != null && flags.first) {
			items.add(0, item);
		} else {
			items.add(item);
		}
	}

	public boolean remove(Attribute item) {
		return items.remove(item);
	}

	public List<Attribute> getItems() {
		return new ArrayList<>(items);
	}
}
