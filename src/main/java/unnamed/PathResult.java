package unnamed;

import java.util.ArrayList;
import java.util.List;

// one path over the samples: its length and the indices of its samples in walking order
public class PathResult {

	/**
	 * Sum of the steps between consecutive samples; 0 with a single sample.
	 */
	public double length;
	public List<Integer> sampleIndices = new ArrayList<>();
	// the direction in the frame's plane the path runs in (radians from the frame's x axis)
	public double angle;
}
