package unnamed;

import geometry.ClipRegion;
import geometry.Point2;

// reads option texts "key=value; key; ..." and measures pointer drags
public final class ConfigParser {

	private ConfigParser() {
	}

	/**
	 * The options of a text: entries split at ';' or line ends, key and value at the first '='; a key without
	 * value gets "" (a flag that is on). Keys and values are trimmed.
	 *
	 * @return the options in their order, or null for a null text
	 */
	public static ConfigMap parse(String text) {
		if (text == null) {
			return null;
		}
		ConfigMap map = new ConfigMap();
		for (String entry : text.split("[;\\r\\n]")) {
			if (entry.trim().isEmpty()) {
				continue;
			}
			int eq = entry.indexOf('=');
			if (eq < 0) {
				map.put(entry.trim(), "");
			} else {
				map.put(entry.substring(0, eq).trim(), entry.substring(eq + 1).trim());
			}
		}
		return map;
	}

	/**
	 * The scale a drag asks for: how much farther from the centre on the screen the pointer is now than at the
	 * start of the drag.
	 *
	 * @param position the point grabbed at the start, centre the centre of the scaling (both in the context)
	 * @return the ratio, or 0 when the start lies on the centre
	 */
	public static double projectScale(int startX, int startY, int x, int y, Constraint view, ClipRegion position,
			ClipRegion centre, Context context) {
		Point2 c = view.toScreen(Artifact.toWorld(centre, context));
		double d0 = Math.hypot(startX - c.x, startY - c.y);
		double d1 = Math.hypot(x - c.x, y - c.y);
		if (d0 == 0) {
			return 0.0;
		}
		return d1 / d0;
	}
}
