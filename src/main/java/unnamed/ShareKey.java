package unnamed;

// the keys of a dataset's sharing: its share button and the list assembly it takes part in
public enum ShareKey {
	/**
	 * The declaration order decides the ordinals and the order of values().
	 */
	SHARE,
	LIST_ASSEMBLY
}
