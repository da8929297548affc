package unnamed;

import java.util.ArrayList;
import java.util.List;

import geometry.CustomScale;

// a hole in the outline of a shape: its points, in the shape's coordinates
public class Shape2 {

	private final List<CustomScale> points = new ArrayList<>();

	public Shape2(List<CustomScale> points) {
		for (CustomScale p : points) {
			// Each point goes through new CustomScale on the way in and out, so neither list is
			// shared with callers.
			this.points.add(new CustomScale(p));
		}
	}

	public List<CustomScale> getPoints() {
		List<CustomScale> copy = new ArrayList<>();
		for (CustomScale p : points) {
			copy.add(new CustomScale(p));
		}
		return copy;
	}
}
