package unnamed;

// the part of an item under the pointer: what kind of part, where it was picked, and its index (-1: none)
public class PickInfo {

	public final PickTarget target;
	public final PickSource source;
	public final int index;

	/**
	 * Nothing is checked: the index is stored as given.
	 */
	public PickInfo(PickTarget target, PickSource source, int index) {
		this.target = target;
		this.source = source;
		this.index = index;
	}
}
