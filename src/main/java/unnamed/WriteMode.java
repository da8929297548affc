package unnamed;

// what a group file holds
public enum WriteMode {
	// header and every item
	FULL,
	// the items only
	ITEMS
}
