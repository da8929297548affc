package unnamed;

// the limit of items the views load, and whether it is applied
public final class Limits2 {

	/**
	 * The limit below counts only while this is true.
	 */
	public static boolean enabled = false;
	public static int limit = 1000000;

	private Limits2() {
	}
}
