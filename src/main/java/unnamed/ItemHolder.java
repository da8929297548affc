package unnamed;

// holds a model object on behalf of a view or a group (null: none)
public interface ItemHolder {

	/**
	 * Null when nothing is held.
	 */
	ModelObject getItem();
}
