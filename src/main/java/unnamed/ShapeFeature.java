package unnamed;

import java.awt.Color;

import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.Material;
import org.jogamp.java3d.QuadArray;
import org.jogamp.vecmath.Matrix3d;
import org.jogamp.vecmath.Matrix4d;
import org.jogamp.vecmath.Point3d;
import org.jogamp.vecmath.Vector3d;

import geometry.Category;

// a box feature: its extent from min to max in the coordinates of a frame
public class ShapeFeature extends Attribute {

	private final double[] min = new double[3];
	private final double[] max = new double[3];
	private Category frame = new Category();

	public ShapeFeature(Context context) {
		super(null, context);
	}

	// a box of half sizes rx, ry, rz around the frame's origin
	public static ShapeFeature create(CameraFrame frame, Context context, double rx, double ry, double rz, String name,
			Material material, boolean selected, boolean hidden, Color fill, Color line, float width) {
		ShapeFeature feature = new ShapeFeature(context);
		// Example: rx 1, ry 2, rz 3 give min (-1, -2, -3) and max (1, 2, 3).
		feature.setBox(frame, -rx, -ry, -rz, rx, ry, rz);
		// A null or empty name leaves the feature's name as it was.
		if (name != null && !name.isEmpty()) {
			feature.setName(name, false);
		}
		feature.setMaterial(material, false);
		feature.setSelected(selected);
		// hidden is inverted into visibility.
		feature.setVisible(!hidden);
		feature.setStyle(null, null, fill, line, width, false);
		return feature;
	}

	@Override
	public int getTypeId() {
		return 0;
	}

	@Override
	public String getTypeName() {
		return "Box";
	}

	// the box from min to max in the frame
	public void setBox(CameraFrame frame, double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
		Matrix3d r = frame.getRotation();
		Point3d o = frame.getOrigin();
		// The frame's rotation and origin make the box's placement, with scale 1.
		Matrix4d m = new Matrix4d(r, new Vector3d(o), 1.0);
		this.frame = new Category(m);
		min[0] = minX;
		min[1] = minY;
		min[2] = minZ;
		max[0] = maxX;
		max[1] = maxY;
		max[2] = maxZ;
		setModified(true);
	}

	public double[] getMin() {
		return min.clone();
	}

	public double[] getMax() {
		return max.clone();
	}

	// the placement of the box's frame
	@Override
	public Category getDisplayTransform() {
		return new Category(frame);
	}

	// the six faces of the box as quads in the frame
	public Object buildGeometry() {
		double[][] c = new double[8][];
		for (int i = 0; i < 8; i++) {
			// Bit 0 of the corner index picks x, bit 1 y and bit 2 z: corner 0 is min, 7 is max,
			// and 5 is (max x, min y, max z).
			c[i] = new double[] { (i & 1) == 0 ? min[0] : max[0], (i & 2) == 0 ? min[1] : max[1], (i & 4) == 0 ? min[2] : max[2] };
		}
		// Each face lists four corners in turn; six faces of four corners fill the 24 quad
		// vertices.
		int[][] faces = { { 0, 2, 3, 1 }, { 4, 5, 7, 6 }, { 0, 1, 5, 4 }, { 2, 6, 7, 3 }, { 0, 4, 6, 2 }, { 1, 3, 7, 5 } };
		QuadArray quads = new QuadArray(24, GeometryArray.COORDINATES);
		int n = 0;
		for (int[] f : faces) {
			for (int i : f) {
				quads.setCoordinate(n++, new Point3d(c[i][0], c[i][1], c[i][2]));
			}
		}
		return quads;
	}

	/**
	 * The box feature of a bounding box placed by a transform (null: none): its frame is the transform, its extent
	 * the box; null for an empty box.
	 */
	public static ShapeFeature fromBounds(BoundingBox box, Category transform) {
		// Boxes that BoundingBox.isValid rejects give no feature.
		if (!BoundingBox.isValid(box)) {
			return null;
		}
		// Made without a context, unlike the features made by create.
		ShapeFeature feature = new ShapeFeature(null);
		geometry.ClipRegion lo = box.getMin();
		geometry.ClipRegion hi = box.getMax();
		// A null transform gives a default Category.
		feature.frame = transform == null ? new Category() : new Category(transform);
		feature.min[0] = lo.x;
		feature.min[1] = lo.y;
		feature.min[2] = lo.z;
		feature.max[0] = hi.x;
		feature.max[1] = hi.y;
		feature.max[2] = hi.z;
		// The given box is also stored as the feature's bounds.
		feature.setBounds(box);
		return feature;
	}

	// the box in its own frame
	@Override
	public BoundingBox getBounds() {
		// The extent in the box's own frame, not moved by the frame's transform.
		BoundingBox box = new BoundingBox();
		box.include(min[0], min[1], min[2]);
		box.include(max[0], max[1], max[2]);
		return box;
	}

	// the box's frame places it
	@Override
	public Category getTransform() {
		return new Category(frame);
	}
}
