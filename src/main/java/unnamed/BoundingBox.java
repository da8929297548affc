package unnamed;

import org.jogamp.vecmath.Matrix4f;
import org.jogamp.vecmath.Point3f;

import geometry.ClipRegion;

// an axis-aligned box; empty until a point is included
public class BoundingBox {

	/**
	 * Starting at opposite infinities makes the first included point both the minimum and the
	 * maximum; until then min exceeds max, so isValid is false.
	 */
	private double minX = Double.POSITIVE_INFINITY;
	private double minY = Double.POSITIVE_INFINITY;
	private double minZ = Double.POSITIVE_INFINITY;
	private double maxX = Double.NEGATIVE_INFINITY;
	private double maxY = Double.NEGATIVE_INFINITY;
	private double maxZ = Double.NEGATIVE_INFINITY;
	// the frame the box is taken in: points included are brought into it (null: the world)
	private CameraFrame frame;

	public BoundingBox() {
	}

	// an empty box taken in a frame
	public BoundingBox(CameraFrame frame) {
		this.frame = frame;
	}

	public void include(double x, double y, double z) {
		minX = Math.min(minX, x);
		minY = Math.min(minY, y);
		minZ = Math.min(minZ, z);
		maxX = Math.max(maxX, x);
		maxY = Math.max(maxY, y);
		maxZ = Math.max(maxZ, z);
	}

	// whether the box holds a point
	public boolean isValid() {
		// A box holding one point is valid with zero extent.
		return minX <= maxX && minY <= maxY && minZ <= maxZ;
	}

	// a box that holds a point and has some extent
	public static boolean isUsable(BoundingBox box) {
		// Extent on one axis is enough: a box 2 wide, 0 high and 0 deep is usable.
		return box != null && box.isValid() && (box.getWidth() > 0 || box.getHeight() > 0 || box.getDepth() > 0);
	}

	// extent along x
	public double getWidth() {
		// An empty box gives 0 here rather than negative infinity.
		return isValid() ? maxX - minX : 0.0;
	}

	// extent along y
	public double getHeight() {
		return isValid() ? maxY - minY : 0.0;
	}

	// extent along z
	public double getDepth() {
		return isValid() ? maxZ - minZ : 0.0;
	}

	// grows the box by the margins on each side
	public void expand(double dx, double dy, double dz) {
		// An empty box stays empty. Negative margins shrink the box and can leave it invalid: x
		// from 0 to 2 expanded by -3 gives min 3 above max -1.
		if (!isValid()) {
			return;
		}
		minX -= dx;
		minY -= dy;
		minZ -= dz;
		maxX += dx;
		maxY += dy;
		maxZ += dz;
	}

	public ClipRegion getCenter() {
		// On an empty box the sum of the two infinities is NaN, so every coordinate is NaN.
		return new ClipRegion((minX + maxX) / 2, (minY + maxY) / 2, (minZ + maxZ) / 2);
	}

	// the corners into min and max
	public void getBounds(ClipRegion min, ClipRegion max) {
		min.set(minX, minY, minZ);
		max.set(maxX, maxY, maxZ);
	}

	public boolean intersects(BoundingBox other) {
		// Boxes that only touch on a face intersect; an empty box intersects nothing.
		return isValid() && other.isValid() && minX <= other.maxX && other.minX <= maxX && minY <= other.maxY
				&& other.minY <= maxY && minZ <= other.maxZ && other.minZ <= maxZ;
	}

	// the box of this box's corners moved by the matrix
	public BoundingBox transformed(Matrix4f m) {
		// The result has no frame, whatever frame this box has.
		BoundingBox box = new BoundingBox();
		if (!isValid()) {
			return box;
		}
		// The three low bits of i pick min or max per axis, giving the eight corners: i = 5
		// (binary 101) is (maxX, minY, maxZ). Coordinates pass through float.
		for (int i = 0; i < 8; i++) {
			Point3f p = new Point3f((float) ((i & 1) == 0 ? minX : maxX), (float) ((i & 2) == 0 ? minY : maxY),
					(float) ((i & 4) == 0 ? minZ : maxZ));
			m.transform(p);
			box.include(p.x, p.y, p.z);
		}
		return box;
	}

	// where the box lies: its centre
	public ClipRegion getPosition() {
		return getCenter();
	}

	// the distance from the box to a point (0 for a point inside it)
	public double distanceTo(double x, double y, double z) {
		// Per axis this is the gap past the nearer face, 0 when inside: x from 0 to 2 and a point
		// at x = 5 give dx = 3.
		double dx = Math.max(Math.max(minX - x, 0.0), x - maxX);
		double dy = Math.max(Math.max(minY - y, 0.0), y - maxY);
		double dz = Math.max(Math.max(minZ - z, 0.0), z - maxZ);
		return Math.sqrt(dx * dx + dy * dy + dz * dz);
	}

	// whether the box is there and holds a point
	public static boolean isValid(BoundingBox box) {
		return box != null && box.isValid();
	}

	// a copy of the box (an empty box for none)
	public static BoundingBox of(BoundingBox box) {
		// The copy has the same extent but no frame.
		BoundingBox copy = new BoundingBox();
		if (isValid(box)) {
			copy.include(box.minX, box.minY, box.minZ);
			copy.include(box.maxX, box.maxY, box.maxZ);
		}
		return copy;
	}

	// the longest side
	public double getExtent() {
		return Math.max(getWidth(), Math.max(getHeight(), getDepth()));
	}

	// moves the box to the centre, keeping its size (a box that holds no point becomes the point)
	public void setCenter(ClipRegion center) {
		// An empty box gets half sizes of 0, so it becomes the single point at the centre and
		// turns valid.
		double hx = isValid() ? getWidth() / 2 : 0;
		double hy = isValid() ? getHeight() / 2 : 0;
		double hz = isValid() ? getDepth() / 2 : 0;
		minX = center.x - hx;
		maxX = center.x + hx;
		minY = center.y - hy;
		maxY = center.y + hy;
		minZ = center.z - hz;
		maxZ = center.z + hz;
	}

	// makes the box the cube of the half size around its centre
	public void setRadius(double radius) {
		// The radius is half the side: radius 2 gives sides of 4. An empty box has a NaN centre,
		// so it stays invalid.
		ClipRegion c = getCenter();
		minX = c.x - radius;
		maxX = c.x + radius;
		minY = c.y - radius;
		maxY = c.y + radius;
		minZ = c.z - radius;
		maxZ = c.z + radius;
	}

	@Override
	public String toString() {
		return isValid() ? "[" + minX + ", " + minY + ", " + minZ + "] - [" + maxX + ", " + maxY + ", " + maxZ + "]" : "[empty]";
	}

	// the corner of the smallest coordinates, and of the largest
	public ClipRegion getMin() {
		return new ClipRegion(minX, minY, minZ);
	}

	public ClipRegion getMax() {
		return new ClipRegion(maxX, maxY, maxZ);
	}

	public void include(org.jogamp.vecmath.Tuple3d point) {
		include(point.x, point.y, point.z);
	}

	public void include(org.jogamp.vecmath.Tuple3f point) {
		include(point.x, point.y, point.z);
	}

	// grows the box to hold another (an empty or missing one adds nothing)
	public void include(BoundingBox other) {
		// The other box's corners are taken as they are; this box's frame is not applied to them.
		if (isValid(other)) {
			include(other.minX, other.minY, other.minZ);
			include(other.maxX, other.maxY, other.maxZ);
		}
	}

	// grows the box to hold the points of the hits
	public void includeAll(java.util.List<? extends Hit> hits) {
		// Hit points go in as they are, without the frame.
		for (Hit h : hits) {
			include(h.getX(), h.getY(), h.getZ());
		}
	}

	// grows the box by the margin on every side
	public void expand(double margin) {
		expand(margin, margin, margin);
	}

	// grows the box to hold the points (brought into the box's frame when it has one)
	public void include(java.util.List<? extends org.jogamp.vecmath.Tuple3f> points) {
		if (points == null) {
			return;
		}
		for (org.jogamp.vecmath.Tuple3f p : points) {
			// Only this list form brings points into the frame; the other include methods take
			// coordinates as given.
			if (frame != null) {
				include(frame.localX(p.x, p.y, p.z), frame.localY(p.x, p.y, p.z), frame.localZ(p.x, p.y, p.z));
			} else {
				include(p.x, p.y, p.z);
			}
		}
	}

	// how far the box reaches from the origin of its frame along x, and along y
	public double extentX() {
		// This is the reach from the origin, not the width: x from -3 to 1 gives 3.
		return isValid() ? Math.max(Math.abs(minX), Math.abs(maxX)) : 0.0;
	}

	public double extentY() {
		return isValid() ? Math.max(Math.abs(minY), Math.abs(maxY)) : 0.0;
	}

	// the box, in the reference frame, of a width by height rectangle centred on a frame
	public static BoundingBox projected(CameraFrame frame, CameraFrame reference, double width, double height) {
		// Returns null, not an empty box, when either frame is missing.
		if (frame == null || reference == null) {
			return null;
		}
		BoundingBox box = new BoundingBox(reference);
		// The corners are brought into the reference frame by the list form of include.
		box.include(frame.cornerPoints(0, 0, 0, width, height));
		return box;
	}
}
