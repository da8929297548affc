package unnamed;

// the data file an index writes its small nodes' points into
public enum OutputType {
	POINTS("points.bin");

	private final String fileName;

	OutputType(String fileName) {
		this.fileName = fileName;
	}

	public String getFileName() {
		return fileName;
	}
}
