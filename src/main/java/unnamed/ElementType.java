package unnamed;

// the kinds of elements of a project tree
public enum ElementType {
	NULL,
	Subscriptions,
	ImportedFiles,
	trashBasket,
	AutoloadFiles,
	DacElements,
	ConnectedImports,
	ValidationProcess,
	PlanningImports,
	TagElements,
	ViewportObjects;

	// the code of the type as it is stored: its name
	public String getCode() {
		// The stored code is the name, so renaming a constant breaks stored values.
		return name();
	}

	// the type's name and id (its place in the list) as views of it are made with
	public String getTypeName() {
		return name();
	}

	public int getTypeId() {
		// The id is the position, so new constants go at the end.
		return ordinal();
	}
}
