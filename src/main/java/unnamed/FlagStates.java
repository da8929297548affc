/*
 * Six button states, one per flag item (colour, drawn, drawn in map, drawn in 3D, localize, name),
 * set once by the constructor; the fields are final and package-private, so classes in this
 * package read them directly.
 */
package unnamed;

// the states of the flag items of a property sheet
public class FlagStates {

	final ButtonState colorState;
	final ButtonState drawnState;
	final ButtonState drawnInMapState;
	final ButtonState drawn3dState;
	final ButtonState localizeState;
	final ButtonState nameState;

	public FlagStates(ButtonState colorState, ButtonState drawnState, ButtonState drawnInMapState, ButtonState drawn3dState,
			ButtonState localizeState, ButtonState nameState) {
		this.colorState = colorState;
		this.drawnState = drawnState;
		this.drawnInMapState = drawnInMapState;
		this.drawn3dState = drawn3dState;
		this.localizeState = localizeState;
		this.nameState = nameState;
	}
}
