package unnamed;

// the on/off properties a property sheet shows as tick boxes
public enum ToggleKey {
	/**
	 * Names are kept as spelled; renaming one changes what name() and valueOf give.
	 */
	TRANPARENCY,
	PROPAGATE
}
