package unnamed;

import geometry.ClipRegion;

// a collected sample together with the source it was read from: a hit on that source
public class ItemFactory extends Hit {

	private final PointSample sample;
	private final Obstacle source;

	public ItemFactory(PointSample sample, Obstacle source) {
		this.sample = sample;
		this.source = source;
		// The hit keeps a float copy of the position, while the getters below return the sample's
		// doubles.
		setPosition((float) sample.getX(), (float) sample.getY(), (float) sample.getZ(), 0);
	}

	public Obstacle getSource() {
		return source;
	}

	@Override
	public double getX() {
		return sample.getX();
	}

	@Override
	public double getY() {
		return sample.getY();
	}

	@Override
	public double getZ() {
		return sample.getZ();
	}

	@Override
	public ClipRegion getPoint() {
		return sample.getPoint();
	}

	// a hit at a point of a view, taken from no source
	public ItemFactory(org.jogamp.vecmath.Tuple3d point) {
		this(sampleAt(point), null);
	}

	private static PointSample sampleAt(org.jogamp.vecmath.Tuple3d point) {
		Hit hit = new Hit();
		hit.setPosition((float) point.x, (float) point.y, (float) point.z, 0);
		return hit;
	}
}
