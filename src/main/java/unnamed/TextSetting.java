package unnamed;

// a text option kept in the options file
public final class TextSetting {

	/**
	 * Public and mutable: any code may read or replace it, and it starts empty.
	 */
	public static String value = "";

	private TextSetting() {
	}
}
