package unnamed;

// the kinds of events of views and their controls; each has a bit, so that a set of them is a mask
public enum EventType {
	EVT_TYPE_MOUSE_PRESSED,
	EVT_TYPE_MOUSE_RELEASED,
	EVT_TYPE_HISTORY_CHANGE,
	EVT_TYPE_IMAGE_OK,
	EVT_TYPE_FINISHED,
	EVT_TYPE_OTHER;

	public int mask() {
		// Each type's bit follows its ordinal: EVT_TYPE_IMAGE_OK is 1 << 3 = 8. Reordering the
		// constants changes every mask.
		return 1 << ordinal();
	}

	// the mask of this type and another
	public int or(EventType other) {
		return mask() | other.mask();
	}

	public boolean isIn(int mask) {
		return (mask & mask()) != 0;
	}
}
