package unnamed;

// the settings of a dataset that tell where it comes from
public enum SourceKey {
	FILE_PATH,
	FILE,
	STATUS,
	// the grid of the source (its rows and columns of images)
	GRID
}
