package unnamed;

import java.util.List;

import geometry.CustomScale;

// helpers on outlines (point lists)
public final class Outlines {

	private Outlines() {
	}

	// whether the outline comes back to its start: its last point lies on its first (within the tolerance)
	public static boolean isClosed(List<CustomScale> outline, double tolerance) {
		if (outline == null || outline.size() < 2) {
			return false;
		}
		return outline.get(0).distance(outline.get(outline.size() - 1)) <= tolerance;
	}
}
