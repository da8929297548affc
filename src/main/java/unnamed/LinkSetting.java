package unnamed;

// a whole-number option of the links kept in the options file
public final class LinkSetting {

	/**
	 * One value for the whole program, 0 until something sets it.
	 */
	public static int value = 0;

	private LinkSetting() {
	}
}
