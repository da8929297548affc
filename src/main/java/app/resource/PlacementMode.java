package app.resource;

// where the views of an object are placed on a layout page
public enum PlacementMode {
	// in the page's grid, in the order of the views
	STANDARD,
	// where the user put them
	FREE
}
