package unnamed;

// the sample found nearest to a point
public class Contact {

	public final int index;
	public final PointSample sample;
	public final double distance;

	public Contact(int index, PointSample sample, double distance) {
		this.index = index;
		this.sample = sample;
		this.distance = distance;
	}
}
