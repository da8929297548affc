package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingConstants;

/**
 * Column descriptions of tables: the kind of values of each column, their alignment, and the parsing of
 * column layouts ("80,120,60": widths) and column lists ("name=120,type=80": key and width each).
 */
public final class ColumnFactory {

	public static final String KEY = "key";
	public static final String WIDTH = "width";

	private ColumnFactory() {
	}

	// the kind of values of each column: numbers for the number column, text otherwise
	public static PropertyMap createFieldTypes(String[] keys) {
		PropertyMap types = new PropertyMap();
		for (String key : keys) {
			// Only the key equal to Settings3.NUMBER is numeric; every other key is text.
			types.put(key, Settings3.NUMBER.equals(key) ? ColumnInfo.NUMBER : ColumnInfo.TEXT);
		}
		return types;
	}

	// how each column lays out its values: numbers to the right, text to the left
	public static PropertyMap createFieldKinds(String[] keys) {
		PropertyMap kinds = new PropertyMap();
		for (String key : keys) {
			// The alignment follows the same key test as the types, so the two maps stay in step.
			kinds.put(key, Settings3.NUMBER.equals(key) ? SwingConstants.RIGHT : SwingConstants.LEFT);
		}
		return kinds;
	}

	// the widths of a layout; a part that is no number is 0
	public static int[] parseLayout(String layout) {
		// An empty layout gives one part and so one width of 0. "80,,60" gives 80, 0, 60, and
		// trailing empty parts are dropped by split.
		String[] parts = layout.split(",");
		int[] widths = new int[parts.length];
		for (int i = 0; i < parts.length; i++) {
			try {
				widths[i] = Integer.parseInt(parts[i].trim());
			} catch (NumberFormatException e) {
				widths[i] = 0;
			}
		}
		return widths;
	}

	// the columns of a list, each with its key and (when given) width
	public static List<PropertyMap> parseColumns(String list) {
		List<PropertyMap> columns = new ArrayList<>();
		if (list == null) {
			return columns;
		}
		// Empty parts are skipped, so ",a,,b" gives two columns.
		for (String part : list.split(",")) {
			String p = part.trim();
			if (p.isEmpty()) {
				continue;
			}
			PropertyMap column = new PropertyMap();
			int eq = p.indexOf('=');
			// "name=120" gives key name and width 120; a bare "name" gives the key only.
			column.put(KEY, eq < 0 ? p : p.substring(0, eq).trim());
			if (eq >= 0) {
				try {
					column.put(WIDTH, Integer.parseInt(p.substring(eq + 1).trim()));
				} catch (NumberFormatException e) {
					Log.log.warn("bad column width: " + p);
				}
			}
			columns.add(column);
		}
		return columns;
	}
}
