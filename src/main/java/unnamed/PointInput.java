package unnamed;

import geometry.ClipRegion;

// a point picked for a tool: where the pick met a scan or an object, and the marker shown there while the tool runs
public class PointInput implements Item
{
	// the mark drawn at a picked point; removing it takes it off the view
	public static class Marker
	{
		private final Runnable remover;
		private boolean removed;

		public Marker(Runnable remover)
		{
			this.remover = remover;
		}

		public void remove()
		{
			// The remover runs at most once; later calls only keep removed true, and a null
			// remover still marks it removed.
			if (!removed && remover != null)
			{
				remover.run();
			}
			removed = true;
		}

		public boolean isRemoved()
		{
			return removed;
		}
	}

	private final Hit hit;
	// the mark shown at the point, or null
	public Marker marker;

	public PointInput(Hit hit)
	{
		this.hit = hit;
	}

	// a point given by its coordinates
	public PointInput(double x, double y, double z)
	{
		this.hit = new Hit();
		// The coordinates are narrowed to float.
		hit.setPosition((float) x, (float) y, (float) z, 0);
	}

	public Hit getHit()
	{
		return hit;
	}

	public ClipRegion getPoint()
	{
		return hit.getPoint();
	}
}
