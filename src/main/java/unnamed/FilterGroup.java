package unnamed;

// groups of file types; a group other than DEFAULT stands for the files of its own extension (its name)
public enum FilterGroup {
	DEFAULT,
	MSZ,
	VSZ;

	// whether the file type belongs to the group
	public boolean matches(FileFilter2 type) {
		if (type == null) {
			return false;
		}
		if (this == DEFAULT) {
			return true;
		}
		return name().equalsIgnoreCase(type.getExtension());
	}
}
