package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.Category;
import geometry.ClipRegion;
import geometry.CustomScale;
import geometry.Normal3;

/**
 * The points of an outline being edited, in the outline's coordinates, and the names of the edits made to them in
 * turn. An edit names what it does (for the history) and takes a point out (no point given) or puts one in.
 */
public class PointEditor {

	private final List<CustomScale> points = new ArrayList<>();
	private final List<String> history = new ArrayList<>();

	public void setPoints(List<CustomScale> points) {
		this.points.clear();
		if (points != null) {
			for (CustomScale p : points) {
				// These are copies, so later changes to the caller's points do not reach the
				// editor.
				this.points.add(new CustomScale(p));
			}
		}
	}

	public int size() {
		return points.size();
	}

	// the names of the edits made, oldest first
	public List<String> getHistory() {
		return new ArrayList<>(history);
	}

	/**
	 * The points (new ones), each brought through the transform when one is given.
	 *
	 * @param name what they are read for
	 */
	public List<CustomScale> readPoints(String name, Category transform) {
		// Each point is copied before the transform, so the stored points stay in outline
		// coordinates.
		List<CustomScale> copy = new ArrayList<>();
		for (CustomScale p : points) {
			CustomScale c = new CustomScale(p);
			if (transform != null) {
				transform.transform(c);
			}
			copy.add(c);
		}
		return copy;
	}

	/**
	 * An edit of the point at the index: without a point it takes that point out; with one it puts the point in at the
	 * index (brought into the outline's coordinates by the inverse of the transform when one is given).
	 *
	 * @param name what the edit does
	 * @param tag a note on the edit (may be null)
	 */
	public void applyEdit(int index, String name, CustomScale point, Category transform, String tag) {
		if (point == null) {
			// An index out of range removes nothing, but the edit is still recorded in history.
			if (index >= 0 && index < points.size()) {
				points.remove(index);
			}
		} else {
			CustomScale p = new CustomScale(point);
			if (transform != null) {
				// The copy is inverted, so the caller's transform is unchanged.
				Category inverse = new Category(transform);
				inverse.invert();
				inverse.transform(p);
			}
			// The index is clamped to 0 through size: -1 inserts at the start. Example: with size
			// 3, index 7 appends at 3.
			points.add(Math.max(0, Math.min(index, points.size())), p);
		}
		// The entry is the name, or the name and tag joined by a space.
		history.add(tag == null ? name : name + " " + tag);
	}

	/**
	 * Moves the point at the index to a place given in the world: it is brought back through the pose and laid onto the
	 * plane of the outline. A frozen or invalid outline does not move.
	 */
	public void movePoint(int index, ClipRegion position, Category pose, CameraFrame frame, boolean frozen,
			boolean closed, boolean valid, Plane plane) {
		// Moves are never recorded in history; a frozen or invalid outline, a bad index or a null
		// position changes nothing.
		if (frozen || !valid || index < 0 || index >= points.size() || position == null) {
			return;
		}
		ClipRegion local = new ClipRegion(position);
		if (pose != null) {
			// The inverse is taken on a copy, bringing world coordinates back into the outline's.
			geometry.Matrix4 inverse = new geometry.Matrix4(pose);
			inverse.invert();
			inverse.transform(local);
		}
		if (plane != null) {
			// The projection is square to the plane: the point keeps its place in the plane and
			// loses its height off it.
			local = plane.project(local.x, local.y, local.z);
		}
		points.set(index, new CustomScale(local));
	}

	/**
	 * The points that move when the point at the index is dragged to the target, by index: the point itself laid onto
	 * the outline's plane through it (square to the normal); for a closed outline of four corners the rectangle is kept,
	 * the opposite corner fixed. Null when the outline is not valid.
	 */
	public static PropertyMap resolveMove(List<CustomScale> outline, int index, ClipRegion target, boolean closed,
			boolean valid, Normal3 normal, Object constraint) {
		if (!valid || outline == null || index < 0 || index >= outline.size() || target == null) {
			return null;
		}
		CustomScale from = outline.get(index);
		ClipRegion onPlane = new ClipRegion(target);
		// With no normal, or a zero one, the target is used as given.
		if (normal != null && normal.lengthSquared() > 0) {
			// The plane runs through the current point, so the point slides within its own plane.
			Plane plane = new Plane(new ClipRegion(from), normal);
			onPlane = plane.project(target.x, target.y, target.z);
		}
		PropertyMap moves = new PropertyMap();
		// For a closed outline of four corners, the opposite corner (index + 2) % 4 stays fixed
		// (index 1 fixes corner 3), and every corner goes into the map.
		if (closed && outline.size() == 4) {
			ClipRegion offset = new ClipRegion(onPlane.x - from.x, onPlane.y - from.y, onPlane.z - from.z);
			List<CustomScale> stretched = Seeds.stretch(outline, (index + 2) % 4, index, offset);
			for (int i = 0; i < stretched.size(); i++) {
				moves.put(i, stretched.get(i));
			}
			return moves;
		}
		// Otherwise only the dragged point moves.
		moves.put(index, new CustomScale(onPlane));
		return moves;
	}
}
