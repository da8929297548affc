package unnamed;

// how an index stores its nodes: FLAT keeps small nodes together in one data file
public enum Layout {
	FLAT,
	NESTED
}
