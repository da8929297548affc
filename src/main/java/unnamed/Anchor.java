package unnamed;

// the point of an item that stays where it is when the item is moved or resized
public enum Anchor {
	/**
	 * With CENTER, an item resized grows or shrinks evenly about its middle.
	 */
	CENTER,
	MIN_CORNER,
	MAX_CORNER
}
