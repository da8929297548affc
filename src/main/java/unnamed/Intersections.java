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
		// A null list or a negative position gives null.
		if (points == null || position < 0)
		{
			return null;
		}
		double start = 0;
		// A list with fewer than two points has no segment and gives null.
		for (int j = 0; j + 1 < points.size(); j++)
		{
			Tuple3f a = points.get(j);
			Tuple3f b = points.get(j + 1);
			double length = Geometry2.distance(a.x, a.y, a.z, b.x, b.y, b.z);
			// A position on a joint belongs to the earlier segment. Example: with segments of
			// length 3 and 4, position 3 gives (0, 3.0) and 5 gives (1, 2.0).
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
		// A closed line gets one more segment, from the last point back to the first (the modulo
		// below); an empty list has none.
		int segments = closed ? n : n - 1;
		for (int j = 0; j < segments; j++)
		{
			Tuple3f a = points.get(j);
			Tuple3f b = points.get((j + 1) % n);
			double da = side(a, origin, normal);
			double db = side(b, origin, normal);
			// A segment lying in the plane adds no point.
			if (da == 0 && db == 0)
			{
				continue;
			}
			// A start point on the plane counts, an end point on it does not, so a vertex on the
			// plane is reported once, as the start of the next segment.
			if (da == 0 || (da < 0) != (db < 0) && db != 0)
			{
				// Opposite signs keep t between 0 and 1. Example: da 2 and db -6 give t 0.25.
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

	// the centre of the circle through three points (null when they lie on a line)
	public static ClipRegion circumcenter(Tuple3f a, Tuple3f b, Tuple3f c)
	{
		Vector3 ab = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
		Vector3 ac = new Vector3(c.x - a.x, c.y - a.y, c.z - a.z);
		Vector3 n = new Vector3();
		n.cross(ab, ac);
		double n2 = n.lengthSquared();
		// Points on a line or coinciding give a zero cross product.
		if (n2 == 0)
		{
			return null;
		}
		// a + ((|ac|^2 (n x ab)) + (|ab|^2 (ac x n))) / (2 |n|^2)
		Vector3 t1 = new Vector3();
		t1.cross(n, ab);
		t1.scale(ac.lengthSquared());
		Vector3 t2 = new Vector3();
		t2.cross(ac, n);
		t2.scale(ab.lengthSquared());
		t1.add(t2);
		// Example: a (0,0,0), b (2,0,0), c (0,2,0) give n2 16 and a sum of (32,32,0), so the
		// centre is (1,1,0).
		t1.scale(1 / (2 * n2));
		return new ClipRegion(a.x + t1.x, a.y + t1.y, a.z + t1.z);
	}

	// the distance of the point (x, y) from the circle of the radius about (cx, cy), in the plane
	public static double distanceToCircle(double x, double y, double cx, double cy, double radius)
	{
		// Zero on the circle; at the centre it is the radius.
		return Math.abs(Math.hypot(x - cx, y - cy) - radius);
	}
}
