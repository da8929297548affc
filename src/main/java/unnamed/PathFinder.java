package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

// finds paths over samples that run out from a frame's origin, square to its axis, in evenly spread directions
public final class PathFinder {

	private PathFinder() {
	}

	/**
	 * Walks out from the frame origin in steps directions. A path takes the samples lying within stepTolerance of
	 * its half plane (through the axis) and within reach of the origin; it follows them by distance from the
	 * axis and ends at a gap longer than stepLength.
	 *
	 * @param width, height the span searched across the frame (the reach is the larger one when reach is 0)
	 * @param samples the PointSamples; a path keeps their indices
	 * @param minLength, maxLength the paths kept: their length within these limits
	 * @param keepOutside also keep paths that run past the span
	 * @return one group: the paths found, or an empty list
	 */
	public static List find(CameraFrame frame, double width, double height, List samples, String label,
			double start, double reach, Object filter, Object target, double offset, String requestLabel, int mode,
			double stepLength, double stepTolerance, double precision, int steps, double minLength, double maxLength,
			boolean keepOutside) {
		List<List<PathResult>> groups = new ArrayList<>();
		// Never null: nothing to search, or no directions, gives an empty list.
		if (samples == null || samples.isEmpty() || steps <= 0) {
			return groups;
		}
		Point3d o = frame.getOrigin();
		Vector3d ax = frame.getAxis(0);
		Vector3d ay = frame.getAxis(1);
		Vector3d az = frame.getAxis(2);
		double span = Math.max(width, height);
		// A reach of 0 or less means the larger of width and height.
		double limit = reach > 0 ? reach : span;
		List<PathResult> paths = new ArrayList<>();
		for (int k = 0; k < steps; k++) {
			// Directions are spread evenly; steps 4 gives 0, pi/2, pi and 3pi/2.
			double angle = 2.0 * Math.PI * k / steps;
			Vector3d u = new Vector3d();
			// u is cos times the x axis plus sin times the y axis, a unit direction when the axes
			// are unit and square to each other.
			u.scaleAdd(Math.cos(angle), ax, u);
			u.scaleAdd(Math.sin(angle), ay, u);
			Vector3d side = new Vector3d();
			// side points across the half plane; the dot product with it is a sample's distance
			// from that plane.
			side.cross(az, u);
			List<double[]> along = new ArrayList<>();
			for (int i = 0; i < samples.size(); i++) {
				PointSample p = (PointSample) samples.get(i);
				Vector3d d = new Vector3d(p.getX() - o.x, p.getY() - o.y, p.getZ() - o.z);
				double t = d.dot(u);
				// Samples behind start (less precision) are dropped; the reach is tested on the
				// full 3D distance from the origin.
				if (t < start - precision || Math.abs(d.dot(side)) > stepTolerance || d.length() > limit) {
					continue;
				}
				// Each entry holds the distance along u, the sample's index and its height along
				// the axis.
				along.add(new double[] { t, i, d.dot(az) });
			}
			// Sorted by distance along u, which is the order of walking.
			along.sort((a, b) -> Double.compare(a[0], b[0]));
			PathResult path = new PathResult();
			path.angle = angle;
			double[] previous = null;
			boolean outside = false;
			for (double[] a : along) {
				if (previous != null) {
					double dt = a[0] - previous[0];
					double dh = a[2] - previous[2];
					double gap = Math.sqrt(dt * dt + dh * dh);
					// The path ends at a step along u longer than stepLength, though its length
					// counts the full step, height included.
					if (dt > stepLength) {
						break;
					}
					path.length += gap;
				}
				// Past the span, not the reach, marks the path as running outside.
				if (a[0] > span) {
					outside = true;
				}
				// The index was held as a double in the entry and is cast back here.
				path.sampleIndices.add((int) a[1]);
				previous = a;
			}
			// A path of a single sample has length 0, so any minLength above 0 drops it.
			if (path.sampleIndices.isEmpty() || path.length < minLength || path.length > maxLength) {
				continue;
			}
			if (outside && !keepOutside) {
				continue;
			}
			paths.add(path);
		}
		// At most one group: all paths of all directions together.
		if (!paths.isEmpty()) {
			groups.add(paths);
		}
		return groups;
	}
}
