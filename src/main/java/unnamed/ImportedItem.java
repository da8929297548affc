package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Point3d;

import geometry.ClipRegion;
import geometry.Matrix4;

/**
 * An item read from an imported model: a part of a converted CAD model (its triangles) or a shape, line
 * or group of a project file (its extent). It knows the node of the model tree it belongs to and its
 * part number, and keeps its points in model coordinates.
 */
public class ImportedItem extends Attribute {

	/**
	 * type ids of imported items, registered with their names when the class loads so typeName
	 * finds them
	 */
	public static final int PART = 101;
	public static final int SHAPE = 102;
	public static final int LINE = 103;
	public static final int GROUP = 104;

	static {
		registerTypeName(PART, "part");
		registerTypeName(SHAPE, "shape");
		registerTypeName(LINE, "line");
		registerTypeName(GROUP, "group");
	}

	private final int type;
	/**
	 * -1 while the item belongs to no group
	 */
	private long groupId = -1;
	private long partId;
	private final List<ClipRegion> points = new ArrayList<>();
	/**
	 * each triangle holds three indices into points
	 */
	private final List<int[]> triangles = new ArrayList<>();

	public ImportedItem(int type, DialogRegistry registry, Context context) {
		super(registry, context);
		this.type = type;
	}

	@Override
	public int getTypeId() {
		return type;
	}

	@Override
	public String getTypeName() {
		return typeName(type);
	}

	@Override
	public long getGroupId() {
		return groupId;
	}

	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}

	@Override
	public long getPartId() {
		return partId;
	}

	public void setPartId(long partId) {
		this.partId = partId;
	}

	public List<ClipRegion> getPoints() {
		return points;
	}

	public void addPoint(double x, double y, double z) {
		points.add(new ClipRegion(x, y, z));
	}

	public List<int[]> getTriangles() {
		return triangles;
	}

	public void addTriangle(int a, int b, int c) {
		triangles.add(new int[] { a, b, c });
	}

	// an item with neither a name nor points stands for nothing
	@Override
	public boolean isEmpty() {
		// triangles don't count: an item with a name or a point is not empty
		return (getName() == null || getName().isEmpty()) && points.isEmpty();
	}

	// places the points by the matrix
	@Override
	public void transform(Matrix4 matrix) {
		// points are changed in place, so transforming twice moves them twice
		for (Point3d p : points) {
			matrix.transform(p);
		}
	}

	// the colour, or the default one
	public void setColorOrDefault(Color color) {
		// null keeps the colour the item has
		if (color != null) {
			setColor(color);
		}
	}
}
