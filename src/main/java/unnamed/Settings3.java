package unnamed;

import java.awt.GraphicsEnvironment;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

/**
 * The settings of the dataset table: its columns (keys, widths, order), sort keys, expansion and
 * indent, and the screen scale. Column widths and the column order are kept in the user's preferences.
 */
public final class Settings3 {

	// the column keys
	public static final String NAME = "name";
	public static final String TYPE = "type";
	public static final String NUMBER = "number";
	public static final String PATH = "path";
	public static final String WIDTH_SUFFIX = ".width";

	private static final String[] DEFAULT_COLUMNS = { NAME, TYPE, NUMBER, PATH };
	private static final String ORDER = "order";
	private static final String SORT = "sort";

	// column settings: widths by column key + WIDTH_SUFFIX, icon paths by key
	public static PropertyMap columnSettings = new PropertyMap();
	// what the main window made: builder, tree, content, header and footer
	public static PropertyMap properties = new PropertyMap();

	/**
	 * All keys are kept in the "table" child of this package's user preferences node.
	 */
	private static final Preferences store = Preferences.userNodeForPackage(Settings3.class).node("table");

	private Settings3() {
	}

	// the column keys in their saved order (the default columns without one)
	public static String[] getColumnKeys() {
		String order = getSavedOrder();
		// A blank saved order, or one of only commas and blanks, falls back to the defaults.
		if (order == null || order.isBlank()) {
			// A clone, so callers cannot change the defaults array.
			return DEFAULT_COLUMNS.clone();
		}
		List<String> keys = new ArrayList<>();
		// Example: " name, ,path" gives [name, path]; blank entries are dropped and the rest
		// trimmed.
		for (String k : order.split(",")) {
			if (!k.isBlank()) {
				keys.add(k.trim());
			}
		}
		return keys.isEmpty() ? DEFAULT_COLUMNS.clone() : keys.toArray(new String[0]);
	}

	// the column order the user saved, or null
	public static String getSavedOrder() {
		return store.get(ORDER, null);
	}

	public static void saveOrder(String[] keys) {
		// Keys must not contain commas, since getColumnKeys splits the stored text on them.
		store.put(ORDER, String.join(",", keys));
	}

	public static boolean isExpandedByDefault() {
		return store.getBoolean("expanded", true);
	}

	// the indent of one tree level in the first column, in blanks
	public static int getIndentSize() {
		return store.getInt("indent", 2);
	}

	// puts the saved column widths (or the defaults) into the column settings
	public static void loadDefaults() {
		for (String key : DEFAULT_COLUMNS) {
			// A saved width wins; without one the path column gets 300 and the others 120.
			int width = store.getInt(key + WIDTH_SUFFIX, PATH.equals(key) ? 300 : 120);
			columnSettings.put(key + WIDTH_SUFFIX, width);
		}
	}

	// the columns the table sorts by, a leading - for downwards
	public static ArrayList<String> getSortKeys() {
		ArrayList<String> keys = new ArrayList<>();
		// Without a saved value it sorts by type, then name; entries are trimmed and blanks
		// dropped as for the column keys.
		for (String k : store.get(SORT, TYPE + "," + NAME).split(",")) {
			if (!k.isBlank()) {
				keys.add(k.trim());
			}
		}
		return keys;
	}

	// the header texts of the default columns
	public static PropertyMap getDefaultProperties() {
		PropertyMap headers = new PropertyMap();
		headers.put(NAME, "Name");
		headers.put(TYPE, "Type");
		headers.put(NUMBER, "No.");
		headers.put(PATH, "File");
		return headers;
	}

	// the screen's scale (1 on a plain screen, 2 on a doubled one)
	public static double getScaleX() {
		return transform().getScaleX();
	}

	public static double getScaleY() {
		return transform().getScaleY();
	}

	private static AffineTransform transform() {
		// Without a screen the identity transform is used, so both scales are 1.
		if (GraphicsEnvironment.isHeadless()) {
			return new AffineTransform();
		}
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration()
			.getDefaultTransform();
	}
}
