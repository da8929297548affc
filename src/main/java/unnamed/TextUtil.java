/*
 * Null and zero-length strings both count as empty; white space does not.
 */
package unnamed;

// small text helpers
public final class TextUtil {

	private TextUtil() {
	}

	public static boolean isEmpty(String text) {
		return text == null || text.isEmpty();
	}
}
