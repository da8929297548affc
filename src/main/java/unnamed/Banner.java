package unnamed;

// the start of the header lines of text exports
public enum Banner {
	INSTANCE;

	// the comment mark a header line starts with
	public String prefix() {
		// Always the mark and one space, for example "# " + text.
		return "# ";
	}
}
