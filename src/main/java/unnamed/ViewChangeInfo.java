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
}
