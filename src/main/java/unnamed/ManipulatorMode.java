package unnamed;

// what dragging a picked object does: nothing, moves it or turns it
public enum ManipulatorMode {
	/**
	 * The order of the constants fixes ordinal() and compareTo; reordering changes both.
	 */
	NONE,
	TRANSLATE,
	ROTATE
}
