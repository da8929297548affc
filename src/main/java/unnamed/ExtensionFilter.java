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
		// The extension is matched with case here, unlike in equals: "a.OBJ" with "obj" gives
		// "a.OBJ.obj". "a.obj" stays as it is.
		if (!addExtension || extension == null || extension.isEmpty() || name.endsWith("." + extension)) {
			return name;
		}
		return name + "." + extension;
	}

	// what ends a file name of this kind: the dot and the extension (nothing when the filter has none)
	public String getFileSuffix() {
		return extension == null || extension.isEmpty() ? "" : "." + extension;
	}

	// the path with this extension
	public java.nio.file.Path resolve(java.nio.file.Path path, boolean addExtension) {
		// Keeps the folder and changes only the last element of the path.
		return path.resolveSibling(fileName(path.getFileName().toString(), addExtension));
	}

	// the filter of a file name's extension (the text after its last dot; none when the name has no dot)
	public static ExtensionFilter fromFileName(String name) {
		// A name without a dot gives an empty extension, and so a filter that adds no suffix.
		return new ExtensionFilter(org.apache.commons.io.FilenameUtils.getExtension(name));
	}

	// filters are equal when they stand for the same extension, in any case
	@Override
	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof FileFilter2)) {
			return false;
		}
		String ext = ((FileFilter2) other).getExtension();
		// Compared without case against any FileFilter2. This agrees with hashCode, which
		// lower-cases the extension.
		return extension == null ? ext == null : extension.equalsIgnoreCase(ext);
	}

	@Override
	public int hashCode() {
		// Lower-cased so that equal filters have equal hashes, for example "OBJ" and "obj".
		return extension == null ? 0 : extension.toLowerCase().hashCode();
	}
}
