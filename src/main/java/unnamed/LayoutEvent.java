package unnamed;

// a change of how the data hub's groups are laid out (compact or expanded)
public class LayoutEvent {

	private final boolean compact;

	/**
	 * True for compact, false for expanded.
	 */
	public LayoutEvent(boolean compact) {
		this.compact = compact;
	}

	public boolean isCompact() {
		return compact;
	}
}
