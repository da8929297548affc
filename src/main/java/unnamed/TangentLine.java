package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.ClipRegion;
import geometry.CustomScale;
import geometry.Vector3;

// a line that touches a sphere: it starts at a point, runs along a direction for its length, and keeps the radius of
// the sphere and its distance from the line it was made from
public class TangentLine extends LineInput
{
	public static final int TYPE_ID = 3402;

	private float distance;
	private float length;
	private float radius;
	private CustomScale start;
	private Vector3 direction;

	public TangentLine(int id, Context context)
	{
		super(null, context);
		setId(id);
	}

	@Override
	public int getTypeId()
	{
		return TYPE_ID;
	}

	@Override
	public String getTypeName()
	{
		return "TangentLine";
	}

	// the values are in the line's own units when relative, else in the world's
	public void setDistance(float distance, boolean relative)
	{
		// World values are divided by the scale factor: at scale 2, a world distance of 10 is
		// stored as 5.
		this.distance = relative ? distance : distance / getScaleFactor();
	}

	public float getDistance()
	{
		return distance;
	}

	public void setLength(float length, boolean relative)
	{
		this.length = relative ? length : length / getScaleFactor();
	}

	public float getTangentLength()
	{
		return length;
	}

	public void setRadius(float radius, boolean relative)
	{
		this.radius = relative ? radius : radius / getScaleFactor();
	}

	public float getTangentRadius()
	{
		return radius;
	}

	public void setStart(CustomScale start, boolean allowUndo)
	{
		// A copy, so later changes to the argument do not move the start.
		this.start = new CustomScale(start);
	}

	public CustomScale getStart()
	{
		return start == null ? null : new CustomScale(start);
	}

	public void setDirection(Vector3 direction)
	{
		this.direction = new Vector3(direction);
		// A zero vector is kept as it is, since it cannot be normalized.
		if (this.direction.length() > 0)
		{
			this.direction.normalize();
		}
	}

	// the direction the line runs in (as set; the end points may not be made yet)
	@Override
	public Vector3 getDirection()
	{
		// Before a direction is set, the line's own end points give it.
		return direction != null ? new Vector3(direction) : super.getDirection();
	}

	// puts the line in a dataset, attached to the part given
	public void attach(Dataset dataset, Attachment owner)
	{
		setAttachment(owner);
		if (dataset != null)
		{
			dataset.add(this);
		}
	}

	// makes the end points from the start, the direction and the length
	public void initialize()
	{
		// Nothing is made until both the start and the direction are set.
		if (start == null || direction == null)
		{
			return;
		}
		List<ClipRegion> ends = new ArrayList<>();
		ends.add(new ClipRegion(start));
		// The end is start + direction·length: start (1,0,0), direction (0,1,0) and length 3 give
		// (1,3,0). A length of 0 gives two equal points.
		ends.add(new ClipRegion(start.x + direction.x * length, start.y + direction.y * length,
				start.z + direction.z * length));
		setPoints(ends);
	}
}
