package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.CustomScale;

/**
 * A polygon of points seen as a shape: its distance to a point (to its edges) and whether its box meets a box. It
 * holds no values, so as a region it is empty.
 */
public class PolygonView extends RegionView {

	private final List<CustomScale> points;
	private final boolean closed;

	// closed: the last point joins the first
	public PolygonView(List<CustomScale> points, boolean closed) {
		super(List.of(), false);
		// The points are copied, so later changes to the caller's list leave this shape as it was.
		this.points = new ArrayList<>(points);
		this.closed = closed;
	}

	@Override
	public boolean isValid() {
		return points.size() >= 2;
	}

	@Override
	public BoundingBox getBounds() {
		BoundingBox box = new BoundingBox();
		box.include(points);
		return box;
	}

	// the distance of the point to the nearest edge
	@Override
	public double distance(double x, double y, double z) {
		// With no edges the distance stays infinite, as for an open polygon of fewer than two
		// points.
		double best = Double.POSITIVE_INFINITY;
		int n = points.size();
		// An open chain of n points has n - 1 edges; closed adds one more. Four closed points give
		// edges 0-1, 1-2, 2-3 and 3-0, the last through the wrap below.
		int edges = closed ? n : n - 1;
		for (int i = 0; i < edges; i++) {
			CustomScale a = points.get(i);
			CustomScale b = points.get((i + 1) % n);
			best = Math.min(best, Geometry2.distanceToSegment(x, y, z, a.x, a.y, a.z, b.x, b.y, b.z));
		}
		return best;
	}

	@Override
	public boolean intersects(BoundingBox box) {
		BoundingBox own = getBounds();
		// Both boxes must be valid before they are compared; otherwise the answer is false.
		return BoundingBox.isValid(own) && BoundingBox.isValid(box) && own.intersects(box);
	}
}
