package unnamed;

import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.jogamp.java3d.Geometry;
import org.jogamp.java3d.GeometryArray;
import org.jogamp.java3d.PointArray;
import org.jogamp.vecmath.Color3f;
import org.jogamp.vecmath.Point3f;

/**
 * The points of a cloud as a view draws them: a point array with a colour for each point (the hit's colour, or its
 * grey level), the bounds of the points, and the target they were taken for.
 */
public class PointData {

	public final Geometry geometry;
	public final BoundingBox bounds = new BoundingBox();
	public final int pointCount;
	private final Target target;
	private final int minPoints;
	private String name;

	/**
	 * @param count     how many hits the stream gives
	 * @param greyscale the points are coloured by the grey level of their colour
	 * @param minPoints a cloud of fewer points is not valid
	 */
	public PointData(Stream<Hit> hits, int count, Target target, boolean withNormals, boolean greyscale, int minPoints) {
		this.target = target;
		this.minPoints = minPoints;
		// The stream is used up here; it cannot be read again.
		List<Hit> list = hits.collect(Collectors.toList());
		pointCount = list.size();
		if (pointCount == 0) {
			// With no hits there is no geometry and the bounds stay empty, so isValid is false
			// whatever minPoints is.
			geometry = null;
			return;
		}
		// Normals are set only for hits that have a direction.
		int format = GeometryArray.COORDINATES | GeometryArray.COLOR_3 | (withNormals ? GeometryArray.NORMALS : 0);
		PointArray array = new PointArray(pointCount, format);
		for (int i = 0; i < pointCount; i++) {
			Hit h = list.get(i);
			array.setCoordinate(i, new Point3f((float) h.getX(), (float) h.getY(), (float) h.getZ()));
			int rgb = h.getColor();
			// The colour is read as 0xRRGGBB, and alpha bits are ignored. Example: 0x808080 gives
			// about 0.502 for each.
			float r = ((rgb >> 16) & 0xff) / 255f;
			float g = ((rgb >> 8) & 0xff) / 255f;
			float b = (rgb & 0xff) / 255f;
			if (greyscale) {
				// The weights sum to 1, so white stays white; pure red gives 0.299.
				float grey = 0.299f * r + 0.587f * g + 0.114f * b;
				r = g = b = grey;
			}
			array.setColor(i, new Color3f(r, g, b));
			if (withNormals && h.getDirection() != null) {
				array.setNormal(i, new org.jogamp.vecmath.Vector3f((float) h.getDirection().x, (float) h.getDirection().y,
						(float) h.getDirection().z));
			}
			// Bounds are kept in double precision, while the coordinates are stored as floats.
			bounds.include(h.getX(), h.getY(), h.getZ());
		}
		geometry = array;
	}

	public Target getTarget() {
		return target;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// the cloud has points to draw, at least the least number asked for
	public boolean isValid() {
		return geometry != null && pointCount >= minPoints;
	}
}
