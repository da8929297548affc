package unnamed;

// a whole-number option kept in the options file
public final class IntSetting {

	/**
	 * Shared by every caller and 0 until the options are read.
	 */
	public static int value = 0;

	private IntSetting() {
	}
}
