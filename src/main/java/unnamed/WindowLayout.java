/*
 * Writes main-window layout values into the current preferences through one shared helper. Every
 * key is prefixed with "window.". The setters only store values: they never read them back or
 * check their range.
 */
package unnamed;

// keeps the layout of the main window in the stored preferences (written when they are saved)
public final class WindowLayout {

	private WindowLayout() {
	}

	/**
	 * String.valueOf turns each kind of value into text. For example, setSplitRatio(0.25) stores
	 * "0.25" under "window.split", and setShowHidden(true) stores "true" under "window.hidden".
	 */
	private static void store(String key, Object value) {
		Preferences.getCurrent().setStored("window." + key, String.valueOf(value));
	}

	public static void setWindowWidth(int width) {
		store("width", width);
	}

	public static void setWindowHeight(int height) {
		store("height", height);
	}

	public static void setWindowState(int state) {
		store("state", state);
	}

	public static void setLeft(int left) {
		store("left", left);
	}

	public static void setTop(int top) {
		store("top", top);
	}

	public static void setRight(int right) {
		store("right", right);
	}

	public static void setSplitRatio(double ratio) {
		store("split", ratio);
	}

	public static void setShowHidden(boolean show) {
		store("hidden", show);
	}
}
