package unnamed;

// whether lists are written with a check before every entry (so an empty list writes nothing)
public final class Settings4 {

	private Settings4() {
	}

	public static boolean isEnabled() {
		// Always true; nothing here turns the check off.
		return true;
	}
}
