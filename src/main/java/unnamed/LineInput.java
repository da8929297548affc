package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.jogamp.vecmath.Tuple3d;
import org.jogamp.vecmath.Tuple3f;

import geometry.ClipRegion;
import geometry.CustomScale;
import geometry.Vector3;

/**
 * A line drawn through points in its context: a segment, a polyline or the outline of a shape. A tool takes it as
 * an input (an axis, a bounded segment).
 */
public class LineInput extends SolidObject
{
	public static final int TYPE_ID = 3401;

	// the points, in the context's coordinates
	protected List<CustomScale> points = new ArrayList<>();
	// an unbounded line runs on past its end points
	protected boolean unbounded;

	public LineInput()
	{
	}

	public LineInput(DialogRegistry registry, Context context)
	{
		super(registry, context);
	}

	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	@Override
	public String getTypeName()
	{
		return "Line";
	}

	// the points, in the context's coordinates
	public List<CustomScale> getPoints()
	{
		return new ArrayList<>(points);
	}

	public void setPoints(List<? extends Tuple3d> points)
	{
		this.points = new ArrayList<>();
		for (Tuple3d p : points)
		{
			this.points.add(new CustomScale(p));
		}
		updateBounds();
	}

	public void addPoint(Tuple3f p)
	{
		points.add(new CustomScale(p));
		updateBounds();
	}

	public int getPointCount()
	{
		return points.size();
	}

	// whether the line is given: it has two points at least
	public boolean isComplete()
	{
		return points.size() >= 2;
	}

	// whether the line ends at its end points (a segment), so that it has a length and a centre
	public boolean isBounded()
	{
		return isComplete() && !unbounded;
	}

	public void setUnbounded(boolean unbounded)
	{
		this.unbounded = unbounded;
	}

	// the middle between the end points (in the context's coordinates)
	@Override
	public CustomScale getCenter()
	{
		if (points.isEmpty())
		{
			return super.getCenter();
		}
		CustomScale a = points.get(0);
		CustomScale b = points.get(points.size() - 1);
		return new CustomScale((a.x + b.x) / 2f, (a.y + b.y) / 2f, (a.z + b.z) / 2f);
	}

	// the unit direction from the first point to the last, or null for less than two points
	public Vector3 getDirection()
	{
		if (points.size() < 2)
		{
			return null;
		}
		CustomScale a = points.get(0);
		CustomScale b = points.get(points.size() - 1);
		Vector3 d = new Vector3(b.x - a.x, b.y - a.y, b.z - a.z);
		if (d.length() > 0)
		{
			d.normalize();
		}
		return d;
	}

	// the length along the points
	public double getLength()
	{
		double length = 0;
		for (int i = 1; i < points.size(); i++)
		{
			length += points.get(i - 1).distance(points.get(i));
		}
		return length;
	}

	@Override
	public void updateBounds()
	{
		localBounds = new BoundingBox();
		for (CustomScale p : points)
		{
			localBounds.include(p.x, p.y, p.z);
		}
		worldBounds = localBounds;
		invalidate();
	}

	// a line has no inside
	@Override
	public boolean containsPoint(double x, double y, double z)
	{
		return false;
	}

	// the distance of the point to the nearest segment
	@Override
	public double distanceToPoint(double x, double y, double z)
	{
		double best = Double.POSITIVE_INFINITY;
		for (int i = 1; i < points.size(); i++)
		{
			best = Math.min(best, segmentDistance(points.get(i - 1), points.get(i), x, y, z));
		}
		if (points.size() == 1)
		{
			CustomScale p = points.get(0);
			best = Geometry2.distance(p.x, p.y, p.z, x, y, z);
		}
		return best;
	}

	private static double segmentDistance(CustomScale a, CustomScale b, double x, double y, double z)
	{
		double dx = b.x - a.x;
		double dy = b.y - a.y;
		double dz = b.z - a.z;
		double len2 = dx * dx + dy * dy + dz * dz;
		double t = len2 == 0 ? 0 : ((x - a.x) * dx + (y - a.y) * dy + (z - a.z) * dz) / len2;
		t = Math.max(0, Math.min(1, t));
		return Geometry2.distance(a.x + t * dx, a.y + t * dy, a.z + t * dz, x, y, z);
	}

	// a ray does not meet a line of no thickness
	@Override
	public Hit hitTest(ClipRegion start, Vector3 direction)
	{
		return null;
	}

	// a line has no surface
	@Override
	public Mesh buildMesh()
	{
		return null;
	}
}
