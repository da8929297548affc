package unnamed;

// a change shown by a view: the object it concerns and whether it is still going on
public class ViewChangeInfo {

	private final Configurable target;
	private final boolean adjusting;

	public ViewChangeInfo(Configurable target, boolean adjusting) {
		this.target = target;
		this.adjusting = adjusting;
	}

	public Configurable getTarget() {
		return target;
	}

	public boolean isAdjusting() {
		return adjusting;
	}

	// what changed (UNDEFINED when not told)
	private ViewChangeType changeType = ViewChangeType.UNDEFINED;

	public ViewChangeInfo(ViewChangeType changeType, Configurable target, boolean adjusting) {
		this(target, adjusting);
		this.changeType = changeType;
	}

	public ViewChangeType getChangeType() {
		return changeType;
	}
}
