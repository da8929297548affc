package unnamed;

// the level option kept in the options file
public final class LevelSetting {

	/**
	 * Public mutable static, zero until set and shared across the program.
	 */
	public static int level = 0;

	private LevelSetting() {
	}
}
