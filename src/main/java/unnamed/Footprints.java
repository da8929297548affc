/*
 * Builds a convex hull by the monotone chain method: points sorted by x then y, a lower chain
 * built left to right, then an upper chain right to left.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import geometry.Point2;

// the footprint of a shape on the ground
public final class Footprints {

	private Footprints() {
	}

	// the outline round the points: their convex hull, counter-clockwise, starting at the lowest x
	public static List<Point2> compute(List<Point2> points) {
		List<Point2> sorted = new ArrayList<>(points);
		sorted.sort(Comparator.<Point2>comparingDouble(p -> p.x).thenComparingDouble(p -> p.y));
		int n = sorted.size();
		// With fewer than three points they come back sorted but not hulled.
		if (n < 3) {
			return sorted;
		}
		Point2[] hull = new Point2[2 * n];
		int k = 0;
		for (int i = 0; i < n; i++) {
			// A cross product of zero or less is not a left turn, so collinear and repeated points
			// are dropped too.
			while (k >= 2 && cross(hull[k - 2], hull[k - 1], sorted.get(i)) <= 0) {
				k--;
			}
			hull[k++] = sorted.get(i);
		}
		// lower keeps the finished lower chain from being popped by the upper pass.
		for (int i = n - 2, lower = k + 1; i >= 0; i--) {
			while (k >= lower && cross(hull[k - 2], hull[k - 1], sorted.get(i)) <= 0) {
				k--;
			}
			hull[k++] = sorted.get(i);
		}
		List<Point2> result = new ArrayList<>();
		// The upper pass ends back on the first point, so the last entry is left out.
		for (int i = 0; i < k - 1; i++) {
			result.add(hull[i]);
		}
		return result;
	}

	private static double cross(Point2 o, Point2 a, Point2 b) {
		return (a.x - o.x) * (b.y - o.y) - (a.y - o.y) * (b.x - o.x);
	}
}
