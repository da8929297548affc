package unnamed;

// the states of the pair items of a property sheet
public class PairStates {

	/**
	 * Package-private and final: read directly within the package, fixed when made.
	 */
	final ButtonState propagateState;
	final ButtonState transparencyState;

	public PairStates(ButtonState propagateState, ButtonState transparencyState) {
		this.propagateState = propagateState;
		this.transparencyState = transparencyState;
	}
}
