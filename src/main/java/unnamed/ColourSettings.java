package unnamed;

// how a map view shows its images: in colour or in grey
public class ColourSettings {

	/**
	 * Volatile, so a mode set on one thread is seen by readers on other threads.
	 */
	private volatile Colour colour = Colour.COLOR;

	public Colour getColour() {
		return colour;
	}

	public void setColour(Colour colour) {
		this.colour = colour;
	}
}
