package unnamed;

// a screen resolution in dots per inch
public class Resolution {

	private final int dpi;

	public Resolution(int dpi) {
		this.dpi = dpi;
	}


	// the resolution as shown: the number and its unit
	public String getName() {
		// 96 gives "96 dpi".
		return dpi + " dpi";
	}
}
