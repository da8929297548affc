package unnamed;

// what a number stands for
public enum ValueKind {
	SCALAR,
	LENGTH
}
