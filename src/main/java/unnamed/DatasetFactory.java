package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

// the items of a model, in their order
public class DatasetFactory {

	/**
	 * Weak keys: a factory stays only while its model is reachable elsewhere, and there is one
	 * factory per model as the model's equals and hashCode decide.
	 */
	private static final Map<Artifact, DatasetFactory> factories = new WeakHashMap<>();

	private final List<Attribute> items = new ArrayList<>();
	private Artifact model;
	private TreeBuilder treeBuilder;

	// the items of a model
	public static synchronized DatasetFactory of(Artifact model) {
		DatasetFactory factory = factories.computeIfAbsent(model, m -> new DatasetFactory());
		// A new factory is made without a model, so the model is set on every call; an equal but
		// different model object replaces the one held.
		factory.model = model;
		return factory;
	}

	// the builder of the tree of the model's datasets (made on first use; every view of the model shares it)
	public synchronized TreeBuilder createTreeBuilder() {
		if (treeBuilder == null) {
			treeBuilder = new TreeBuilder();
		}
		return treeBuilder;
	}

	/**
	 * Starts a view of the model: a part of the given element type whose items are shown as the flags say.
	 */
	public ViewBuilder create(String typeName, int typeId, long id, PropertyMap flags) {
		return new ViewBuilder(model, typeName, typeId, id, flags);
	}

	/**
	 * Adds an item.
	 *
	 * @param parent the part it is attached to (may be null)
	 * @param flags how it is shown (first puts it at the top)
	 * @param index where it goes; less than 0 after the others (or first, as the flags say)
	 */
	public void add(Attribute item, Attachment parent, PlacementFlags flags, boolean visible, int index, Object undo) {
		// Visible only when both the argument and the flags allow it; null flags leave it to the
		// argument.
		item.setVisible(visible && (flags == null || flags.visible));
		if (parent != null) {
			item.setAttachment(parent);
		}
		// An index equal to the size appends; a negative index or one past the size falls through
		// to the flags.
		if (index >= 0 && index <= items.size()) {
			items.add(index, item);
		} else if (flags != null && flags.first) {
			items.add(0, item);
		} else {
			items.add(item);
		}
	}

	// the dataset being worked on (null when none)
	private Dataset current;

	// the current dataset; the flag is whether the caller will change it (it is the same dataset either way)
	public synchronized Dataset getCurrent(boolean forChange) {
		return current;
	}

	// makes the dataset the current one (the flag asks that listeners be told; none listen to it)
	public synchronized void setCurrent(Dataset dataset, boolean notify) {
		current = dataset;
	}

	public boolean remove(Attribute item) {
		return items.remove(item);
	}

	public List<Attribute> getItems() {
		// A copy, so callers cannot change the order kept here.
		return new ArrayList<>(items);
	}

	/**
	 * Makes a new layer for items: a dataset named name inside the group, and the part that holds it.
	 *
	 * @param group the dataset the layer goes in (null: a layer at the top)
	 */
	public Attachment createAttachment(String name, Dataset group) {
		Artifact model = group != null ? group.getModel() : null;
		Dataset layer = new Dataset(name, group, model);
		// Without a group the layer and its part have no model, and so no context.
		return new Attachment(model, model instanceof Context c ? c : null, layer);
	}

	// ---- the tree of the model's datasets

	private Dataset all;

	// the top dataset of the model, holding all others (made on first use)
	public synchronized Dataset getAll() {
		if (all == null) {
			all = attach(new Dataset(model == null ? "" : model.getName(false), null, model));
		}
		return all;
	}

	// the dataset of the kind at the top of the model (made on first use)
	public synchronized Dataset getSubset(ElementType kind) {
		// Only the direct children of the top dataset are searched, and they are matched by
		// category, not by name.
		for (Dataset d : getAll().getChildren()) {
			if (d.getCategory() == kind) {
				return d;
			}
		}
		Dataset d = attach(new Dataset(kind.name(), getAll(), model));
		d.setCategory(kind);
		return d;
	}

	// a dataset of the model's tree gets the part of the model that holds it
	private Dataset attach(Dataset dataset) {
		dataset.setAttachment(new Attachment(model, model instanceof Context c ? c : null, dataset));
		return dataset;
	}

	// the dataset of the model with the id, or null
	public Dataset findById(long id) {
		// A one-element array, because the lambda cannot assign a local; the first match is kept
		// and later ones with the same id are ignored.
		Dataset[] found = { null };
		getAll().visitDatasets(d -> {
			if (found[0] == null && d.getId() == id) {
				found[0] = d;
			}
		});
		return found[0];
	}

	// whether the dataset is one of the tree of its model
	public static boolean isManaged(Dataset dataset) {
		if (dataset == null || dataset.getModel() == null) {
			return false;
		}
		Dataset top = dataset;
		while (top.getParent() != null) {
			top = top.getParent();
		}
		// Compared by identity with the model's top dataset; of() also sets the model of that
		// factory.
		return top == of(dataset.getModel()).getAll();
	}

	/**
	 * Puts a dataset into the model as a scope below the part's dataset (at the top without a part) and
	 * gives the part that holds it; notify tells the model's listeners.
	 */
	public Attachment addScope(Dataset scope, Attachment parent, boolean notify) {
		// A part without a layer also puts the scope at the top.
		Dataset group = parent != null && parent.getLayer() != null ? parent.getLayer() : getAll();
		group.addLinked(scope);
		Attachment part = new Attachment(model, model instanceof Context c ? c : null, scope);
		if (notify) {
			ChangeDispatcher.of(model).fire(Change.STRUCTURE_MODIFIED, part, false, scope);
		}
		return part;
	}

	// the first dataset of a category in the tree that holds the current dataset (searched from its root), or null
	public Dataset getDataset(ElementType category) {
		// The current dataset only picks the tree; the search starts at its root, so datasets
		// outside its subtree are found too.
		Dataset root = getCurrent(false);
		if (root == null) {
			return null;
		}
		Dataset[] found = new Dataset[1];
		root.getRootNode().visitDatasets(d -> {
			if (found[0] == null && d.getCategory() == category) {
				found[0] = d;
			}
		});
		return found[0];
	}
}
