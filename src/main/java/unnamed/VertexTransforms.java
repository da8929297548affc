package unnamed;

import java.util.List;

import geometry.CustomScale;
import geometry.Matrix4;

// moves the points of an object by a handle's transform
public final class VertexTransforms {

	private VertexTransforms() {
	}

	/**
	 * Sets the points to the original points moved by the transform: only the point of the index (all of them when it
	 * is -1 or when all is set). skip: a point index left where it is (-1: none); limit: a box the moved points must
	 * stay in (null: any).
	 *
	 * @return whether a point was moved
	 */
	public static boolean apply(List<?> originals, Matrix4 transform, int index, int skip, boolean all, BoundingBox limit,
			List<CustomScale> points) {
		if (originals == null || transform == null || points == null) {
			return false;
		}
		boolean moved = false;
		// The loop stops at the shorter list, so extra points or extra originals are left alone.
		for (int i = 0; i < points.size() && i < originals.size(); i++) {
			// skip wins over index and all. A point is left out when it is not the index, unless
			// all is set or the index is -1.
			if (i == skip || !all && index != -1 && i != index) {
				continue;
			}
			// Originals that are not a Tuple3f are passed over and their points stay as they are.
			if (!(originals.get(i) instanceof org.jogamp.vecmath.Tuple3f original)) {
				continue;
			}
			CustomScale p = new CustomScale(original);
			transform.transform(p);
			// A moved point that falls outside the box is not clamped. Its point keeps its old
			// place, and it does not count as moved.
			if (limit != null && !limitContains(limit, p)) {
				continue;
			}
			points.get(i).set(p);
			moved = true;
		}
		return moved;
	}

	private static boolean limitContains(BoundingBox box, CustomScale p) {
		geometry.ClipRegion min = box.getMin();
		geometry.ClipRegion max = box.getMax();
		return p.x >= min.x && p.x <= max.x && p.y >= min.y && p.y <= max.y && p.z >= min.z && p.z <= max.z;
	}
}
