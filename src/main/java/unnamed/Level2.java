package unnamed;

// the level of what the computer can take (the power of its graphics): the 3D dock is not offered at the lowest
public enum Level2 {
	VERY_LOW,
	LOW,
	NORMAL,
	HIGH;

	// whether the level is this one or a lower one
	public boolean includes(Level2 level) {
		// Relies on declaration order, so inserting a level shifts the ordinals; null gives false.
		return level != null && level.ordinal() <= ordinal();
	}
}
