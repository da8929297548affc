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

	// the file name of a name with this extension (the name alone when the filter has none)
	public String fileName(String name, boolean addExtension) {
		if (!addExtension || extension == null || extension.isEmpty() || name.endsWith("." + extension)) {
			return name;
		}
		return name + "." + extension;
	}

	// the path with this extension
	public java.nio.file.Path resolve(java.nio.file.Path path, boolean addExtension) {
		return path.resolveSibling(fileName(path.getFileName().toString(), addExtension));
	}
}
