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
		// The type's extension is compared with the group name, case ignored; DEFAULT takes every
		// non-null type.
		return name().equalsIgnoreCase(type.getExtension());
	}

	// whether the group has no file types of its own (DEFAULT)
	public boolean isEmpty() {
		return getOptions().length == 0;
	}

	// the file types of the group: its own extension (none for DEFAULT, which stands for every type)
	public ExtensionFilter[] getOptions() {
		if (this == DEFAULT) {
			return new ExtensionFilter[0];
		}
		// A new array on each call, so callers may change it.
		return new ExtensionFilter[] { new ExtensionFilter(name().toLowerCase()) };
	}
}
