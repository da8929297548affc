package unnamed;

// what part of an item the pointer is on: a vertex, an edge or a face
public enum PickTarget {
	/**
	 * Declaration order fixes ordinal() and values(); add new kinds last.
	 */
	VERTEX,
	EDGE,
	FACE
}
