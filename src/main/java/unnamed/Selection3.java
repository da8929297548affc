package unnamed;

// the selection of a timeline view: the selected item and what the pointer is over
public class Selection3 implements SelectionModel {

	// the selected item
	public RootEntry current;
	// the item under the pointer
	public RootEntry activeTarget;
	// the row under the pointer when no item is
	public TooltipSource fallbackTarget;
	// the header under the pointer
	public Object hoverTarget;
	public int pressDelay;
	public int pressButton;
	public int clickCount;

	/**
	 * The selected item and the press fields outlast a reset; only what lay under the pointer is
	 * cleared.
	 */
	@Override
	public void reset() {
		activeTarget = null;
		fallbackTarget = null;
		hoverTarget = null;
	}
}
