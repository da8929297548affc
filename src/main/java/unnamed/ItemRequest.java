/*
 * Defines a build request whose region is the inside of a solid item, asking the item itself
 * whether each point lies inside.
 */
package unnamed;

// the region of a solid item: its inside
public class ItemRequest extends BuildRequest {

	private final SolidObject item;

	public ItemRequest(SolidObject item) {
		// A request built without a mode includes the region.
		this(item, HighlightMode.INCLUDE);
	}

	public ItemRequest(SolidObject item, HighlightMode mode) {
		super(mode);
		this.item = item;
	}

	public SolidObject getItem() {
		return item;
	}

	@Override
	public boolean contains(double x, double y, double z) {
		return item.containsPoint(x, y, z);
	}
}
