package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.ClipRegion;
import geometry.Vector3;
import javafx.util.Pair;

// where polylines are cut: by a length along them, by a plane
public final class Intersections
{
	private Intersections()
	{
	}

	/**
	 * The segment of a polyline that a length along it ends in.
	 *
	 * @return the index of the segment's first point and the length left inside the segment, or null when the
	 *         length is negative or longer than the polyline
	 */
	public static Pair<Integer, Double> findSegment(List<? extends Tuple3f> points, double position)
	{
		if (points == null || position < 0)
		{
			return null;
		}
		double start = 0;
		for (int j = 0; j + 1 < points.size(); j++)
		{
			Tuple3f a = points.get(j);
			Tuple3f b = points.get(j + 1);
			double length = Geometry2.distance(a.x, a.y, a.z, b.x, b.y, b.z);
			if (position <= start + length)
			{
				return new Pair<>(j, position - start);
			}
			start += length;
		}
		return null;
	}

	/**
	 * The points where a polyline crosses a plane.
	 *
	 * @param closed the last point joins the first
	 * @param origin a point of the plane
	 * @param normal the plane's normal
	 */
	public static List<ClipRegion> intersect(List<? extends Tuple3f> points, boolean closed, Tuple3d origin,
			Vector3 normal)
	{
		List<ClipRegion> result = new ArrayList<>();
		int n = points.size();
		int segments = closed ? n : n - 1;
		for (int j = 0; j < segments; j++)
		{
			Tuple3f a = points.get(j);
			Tuple3f b = points.get((j + 1) % n);
			double da = side(a, origin, normal);
			double db = side(b, origin, normal);
			if (da == 0 && db == 0)
			{
				continue;
			}
			if (da == 0 || (da < 0) != (db < 0) && db != 0)
			{
				double t = da / (da - db);
				ClipRegion p = new ClipRegion(a.x + t * (b.x - a.x), a.y + t * (b.y - a.y), a.z + t * (b.z - a.z));
				result.add(p);
			}
			else if (db == 0 && j == segments - 1 && !closed)
			{
				result.add(new ClipRegion(b));
			}
		}
		return result;
	}

	private static double side(Tuple3f p, Tuple3d origin, Vector3 normal)
	{
		return (p.x - origin.x) * normal.x + (p.y - origin.y) * normal.y + (p.z - origin.z) * normal.z;
	}
}
