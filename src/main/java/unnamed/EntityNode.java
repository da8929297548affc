package unnamed;

// a node of a tree that shows an object
public interface EntityNode {

	/**
	 * The object the node shows.
	 */
	Object getEntity();
}
