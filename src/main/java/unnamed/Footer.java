package unnamed;

// the header lines of data exports: "// name: value"
public enum Footer {
	INSTANCE;

	public String prefix() {
		return "// ";
	}

	/**
	 * Used after prefix(): prefix() + entry("a", "b") is "// a: b".
	 */
	public String entry(String name, String value) {
		return name + ": " + value;
	}
}
