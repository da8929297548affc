package unnamed;

// a region of the model that points are collected from (or left out of)
public abstract class BuildRequest {

	private final HighlightMode mode;

	protected BuildRequest(HighlightMode mode) {
		// Null means INCLUDE, so getMode never returns null.
		this.mode = mode == null ? HighlightMode.INCLUDE : mode;
	}

	public HighlightMode getMode() {
		return mode;
	}

	// whether the point lies in the region
	public abstract boolean contains(double x, double y, double z);
}
