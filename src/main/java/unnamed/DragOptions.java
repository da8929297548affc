package unnamed;

// how a drag of the pointer works: constrained (Shift held) it keeps the shape and moves along one direction
public class DragOptions {

	/**
	 * False unless set; nothing here reads the Shift key.
	 */
	public boolean constrained;
}
