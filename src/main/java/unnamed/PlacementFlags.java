package unnamed;

// how a new item is put into a model: shown, opened in the tree, put at the top
public class PlacementFlags {

	public final boolean visible;
	public final boolean expand;
	public final boolean first;

	/**
	 * These are three positional booleans; swapped arguments still compile.
	 */
	public PlacementFlags(boolean visible, boolean expand, boolean first) {
		this.visible = visible;
		this.expand = expand;
		this.first = first;
	}
}
