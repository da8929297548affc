package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// finds the scan points that lie in including regions and outside excluding ones
public final class HitSearch
{
	private HitSearch()
	{
	}

	/**
	 * The samples of the data inside an including request and outside every excluding one.
	 *
	 * @param include the regions the points must lie in
	 * @param exclude the regions they must not lie in (may be null)
	 * @param type the kind of samples taken (see Collector)
	 * @param limit the most points taken; 0 or less takes all
	 * @see Collector#collect
	 */
	public static List find(List<? extends BuildRequest> include, List<Obstacle> data,
			List<? extends BuildRequest> exclude, Context context, int type, boolean normals, int limit, Object filter,
			int offset, Collector.Factory factory, Map<Target, Target> held)
	{
		// Includes first, then excludes, in one new list; a null list adds nothing, and the lists
		// passed in are not changed.
		List<BuildRequest> requests = new ArrayList<>();
		if (include != null)
		{
			requests.addAll(include);
		}
		if (exclude != null)
		{
			requests.addAll(exclude);
		}
		// Collector takes limit, normals and type in that order, unlike this method's own
		// parameters.
		return Collector.collect(requests, data, null, context, limit, normals, type, filter, offset, factory, held);
	}
}
