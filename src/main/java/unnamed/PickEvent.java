package unnamed;

// a pointer drag in a view: where it started on the screen
public class PickEvent {

	/**
	 * Both start coordinates are fixed; only constrained can change later.
	 */
	public final int startX;
	public final int startY;
	// the drag is constrained (Shift held): it keeps to one direction
	public boolean constrained;

	public PickEvent(int startX, int startY) {
		this.startX = startX;
		this.startY = startY;
	}
}
