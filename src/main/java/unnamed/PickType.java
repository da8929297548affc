package unnamed;

// what the tiles of an image are made for: showing the image, or picking points in it
public enum PickType {
	/**
	 * Reordering these constants changes their ordinal() and values() order.
	 */
	VIEW,
	PICK
}
