package unnamed;

// how far a change is told: to the dataset's own listeners or to every view
public enum Scope {
	locally,
	globally
}
