package unnamed;

// something of a timeline view that can describe itself in a tooltip
public interface TooltipSource {

	/**
	 * Returns the text the tooltip shows for this item.
	 */
	String describe();
}
