package unnamed;

// where a dataset is drawn: in the 3D view, in the map (2D) view
public enum DrawFlag {
	DRAWN_IN_3D,
	DRAWN_IN_MAP
}
