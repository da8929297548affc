package unnamed;

// the order the nodes of a tree are visited in
public enum TraversalOrder {
	BREADTH_FIRST,
	DEPTH_FIRST
}
