package unnamed;

// the files with one extension
public class ExtensionFilter extends FileFilter2 {

	private final String extension;

	public ExtensionFilter(String extension) {
		this.extension = extension;
	}

	@Override
	public String getExtension() {
		return extension;
	}

	@Override
	public String toString() {
		return String.valueOf(extension);
	}
}
