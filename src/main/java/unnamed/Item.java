package unnamed;

// an item of the model tree: a layer, a set of pages, a menu provider of items
public interface Item {

	// whether the item is placed by a transform of its own (items of the tree are placed by their model's)
	default boolean hasOwnTransform() {
		return false;
	}

	// the item takes an option chosen for it
	default void apply(MeasurementOption option) {
		// A null option is ignored.
		if (option != null) {
			option.applyTo(this);
		}
	}

	// the item and what it holds as a bundle of the tree; the flag is for the top call only (a layer: the bundle
	// is closed; a set of pages: it is expanded)
	default Bundle toBundle(boolean finish) {
		Bundle bundle = new Bundle(new Wrapper(this));
		// Only the top call finishes the bundle; nested items pass false.
		if (finish) {
			bundle.finish();
		}
		return bundle;
	}

	// whether the file behind the item is there (items without one: no)
	default boolean fileExists() {
		return false;
	}

	// whether another item is of the same kind
	default boolean isSameKind(Item other) {
		// Exact class match: a subclass is another kind, and null is never the same kind.
		return other != null && other.getClass() == getClass();
	}

	// whether another item is one of the item's datasets
	default boolean isDatasetItem(Item other) {
		return false;
	}
}
