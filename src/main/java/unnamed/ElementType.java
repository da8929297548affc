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
	ViewportObjects
}
