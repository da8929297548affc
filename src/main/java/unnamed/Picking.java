package unnamed;

import java.util.List;

import geometry.ClipRegion;
import geometry.Point2;

// picks points and edges of an object under the pointer
public final class Picking {

	private Picking() {
	}

	// the index of the point nearest the screen point within the tolerance (pixels), -1 when none; skip: a point not picked
	public static int nearestVertex(int x, int y, List<ClipRegion> points, ClipRegion skip, Constraint view, double tolerance) {
		int best = -1;
		// Starting at the tolerance means anything farther loses; -1 is returned when nothing is
		// within it.
		double bestDistance = tolerance;
		for (int i = 0; i < points.size(); i++) {
			// This is an identity test: an equal point held by another object is still picked.
			if (points.get(i) == skip) {
				continue;
			}
			Point2 p = view.toScreen(points.get(i));
			double d = Math.hypot(p.x - x, p.y - y);
			// With <=, a point exactly at the tolerance counts, and a later point at the same
			// distance wins.
			if (d <= bestDistance) {
				best = i;
				bestDistance = d;
			}
		}
		return best;
	}

	// the same; any: the first point within the tolerance will do (else the nearest)
	public static int pickVertex(int x, int y, List<ClipRegion> points, ClipRegion skip, boolean any, Constraint view,
			double tolerance) {
		// This returns in list order, not by distance, so a nearer point later in the list is not
		// seen.
		if (any) {
			for (int i = 0; i < points.size(); i++) {
				Point2 p = view.toScreen(points.get(i));
				if (points.get(i) != skip && Math.hypot(p.x - x, p.y - y) <= tolerance) {
					return i;
				}
			}
			return -1;
		}
		return nearestVertex(x, y, points, skip, view, tolerance);
	}

	// the index of the edge (from point i to i + 1, the last closing) nearest the screen point within the tolerance
	public static int pickEdge(int x, int y, List<ClipRegion> points, ClipRegion skip, Constraint view, double tolerance) {
		int best = -1;
		double bestDistance = tolerance;
		int n = points.size();
		// One point has no edge. Three points give edges 0-1, 1-2 and 2-0; with two, both edges
		// join the same pair.
		for (int i = 0; i < n && n > 1; i++) {
			Point2 a = view.toScreen(points.get(i));
			Point2 b = view.toScreen(points.get((i + 1) % n));
			// Screen points are taken at z = 0, so this is a flat distance in pixels.
			double d = Geometry2.distanceToSegment(x, y, 0, (float) a.x, (float) a.y, 0f, (float) b.x, (float) b.y, 0f);
			if (d <= bestDistance) {
				best = i;
				bestDistance = d;
			}
		}
		return best;
	}

	/**
	 * The index of the segment (a pair of points) nearest the screen point within the tolerance (pixels), -1 when
	 * none; skip: a segment starting at this point is not picked.
	 */
	public static int pickTarget(int x, int y, List<javafx.util.Pair<ClipRegion, ClipRegion>> segments, ClipRegion skip,
			Constraint view, double tolerance) {
		// With no segment list, nothing is picked.
		if (segments == null) {
			return -1;
		}
		int best = -1;
		double bestDistance = tolerance;
		for (int i = 0; i < segments.size(); i++) {
			javafx.util.Pair<ClipRegion, ClipRegion> s = segments.get(i);
			// Only the start point is compared to skip, by identity, so a segment ending at it is
			// still picked.
			if (s.getKey() == skip) {
				continue;
			}
			Point2 a = view.toScreen(s.getKey());
			Point2 b = view.toScreen(s.getValue());
			double d = Geometry2.distanceToSegment(x, y, 0, (float) a.x, (float) a.y, 0f, (float) b.x, (float) b.y, 0f);
			if (d <= bestDistance) {
				best = i;
				bestDistance = d;
			}
		}
		return best;
	}
}
