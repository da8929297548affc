package unnamed;

import java.util.List;

// a loaded part of the model that views draw and that hides what lies behind it: its measured points
public interface Barrier
{
	/**
	 * The points are in the coordinates of getContext.
	 */
	List<? extends PointSample> getSamples();

	// the coordinates the points are in (null: the world's)
	Context getContext();
}
