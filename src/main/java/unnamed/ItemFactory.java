package unnamed;

import geometry.ClipRegion;

// a collected sample together with the source it was read from
public class ItemFactory implements PointSample {

	private final PointSample sample;
	private final Obstacle source;

	public ItemFactory(PointSample sample, Obstacle source) {
		this.sample = sample;
		this.source = source;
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
}
