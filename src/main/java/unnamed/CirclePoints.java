package unnamed;

import geometry.CustomScale;

// the points of a circle on a frame's plane
public final class CirclePoints {

	private CirclePoints() {
	}

	// count points of the circle of the radius about the frame's origin, counter-clockwise from its x axis
	public static CustomScale[] generate(CameraFrame frame, double radius, int count) {
		CustomScale[] points = new CustomScale[count];
		for (int i = 0; i < count; i++) {
			// The steps are even, 2π/count apart. Count 4 gives 0, π/2, π and 3π/2, and the first
			// point is not repeated. Count 0 gives an empty array.
			double a = 2 * Math.PI * i / count;
			points[i] = new CustomScale(frame.transform(radius * Math.cos(a), radius * Math.sin(a), 0));
		}
		return points;
	}
}
