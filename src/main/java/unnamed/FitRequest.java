package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.ClipRegion;
import geometry.Vector3;

// what a sphere detection is asked for: where to start, the data to search and the radius limits
public class FitRequest {

	// the radius limits of the fit
	public static class Options {

		private boolean radiusConstraint;
		private double minRadius;
		private double maxRadius;

		public Options(boolean radiusConstraint, double minRadius, double maxRadius) {
			setRadiusRange(radiusConstraint, minRadius, maxRadius);
		}

		public void setRadiusRange(boolean radiusConstraint, double minRadius, double maxRadius) {
			this.radiusConstraint = radiusConstraint;
			this.minRadius = minRadius;
			this.maxRadius = maxRadius;
		}

		public boolean hasRadiusConstraint() {
			return radiusConstraint;
		}

		// the smallest radius allowed; 0 without a constraint
		public double getMinRadius() {
			// The limits stay stored while the constraint is off, so turning it on again brings
			// them back.
			return radiusConstraint ? minRadius : 0.0;
		}

		// the largest radius allowed; infinite without a constraint
		public double getMaxRadius() {
			// With no constraint every radius lies within 0 and infinity, so callers needn't check
			// the flag.
			return radiusConstraint ? maxRadius : Double.POSITIVE_INFINITY;
		}
	}

	public final Options options;
	// the picked point the search starts from, in the coordinates of context
	public ClipRegion center;
	// the viewing direction of the pick (may be null)
	public Vector3 direction;
	public Context context;
	// the name of the item the request is for
	public String label;
	public CancelToken token;
	// the expected size of the sphere
	public float sizeHint;

	private Intersector intersector;
	private List<Obstacle> data;

	public FitRequest(boolean radiusConstraint, double minRadius, double maxRadius) {
		options = new Options(radiusConstraint, minRadius, maxRadius);
	}

	// samples already indexed; they are searched when no data is given
	public void setIntersector(Intersector intersector) {
		this.intersector = intersector;
	}

	public Intersector getIntersector() {
		return intersector;
	}

	public void setData(List<Obstacle> data) {
		this.data = data;
	}

	// the data to search: the data given, else the samples of the intersector as one source
	public List<Obstacle> getData() {
		// Data given wins over the intersector; with neither, null is returned.
		if (data == null && intersector != null) {
			List<Obstacle> list = new ArrayList<>();
			// A new list on each call, so changes to it don't reach the request; it takes the
			// context set at the time of the call.
			list.add(new Obstacle(intersector.getSamples(), context));
			return list;
		}
		return data;
	}
}
