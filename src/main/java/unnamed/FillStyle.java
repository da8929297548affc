package unnamed;

// how a rectangle is drawn: filled, edged, or both
public enum FillStyle {
	FILLED,
	EDGED,
	FILLED_AND_HEDGE
}
