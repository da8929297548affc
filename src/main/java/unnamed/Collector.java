package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

// gathers the samples of data sources that lie in the regions of build requests
public final class Collector {

	// makes the collected sample from a point and its source
	public interface Factory {
		PointSample make(PointSample sample, Obstacle source);
	}

	private Collector() {
	}

	/**
	 * The samples of the sources (data, then extra) inside an including request and outside every excluding one.
	 *
	 * @param requests the BuildRequests
	 * @param context the coordinates the requests are in; a source in other coordinates is brought into them
	 * @param limit the most samples taken; 0 or less takes all
	 * @param normals, type kinds of samples to take; these sources hold only positions, so all are taken
	 * @param filter further test on a sample (a java.util.function.Predicate), or null
	 * @param offset the samples of each source skipped at its start
	 * @param held gets a hold of each source read; the caller releases them
	 */
	public static List collect(List requests, List<Obstacle> data, List<Obstacle> extra, Context context,
			int limit, boolean normals, int type, Object filter, int offset, Factory factory,
			Map<Target, Target> held) {
		List<PointSample> result = new ArrayList<>();
		// Data sources come before extra ones, so under a limit the data samples are taken first.
		List<Obstacle> sources = new ArrayList<>();
		if (data != null) {
			sources.addAll(data);
		}
		if (extra != null) {
			sources.addAll(extra);
		}
		for (Obstacle source : sources) {
			if (source == null) {
				continue;
			}
			// Each source is acquired before it is read. Without a held map it is released here,
			// both on the limit return and at the end of the source.
			Target hold = source.acquire();
			if (held != null) {
				held.put(hold, hold);
			}
			List<? extends PointSample> samples = source.getSamples();
			// The offset applies to each source on its own; a negative offset reads from the
			// start.
			for (int i = Math.max(0, offset); i < samples.size(); i++) {
				PointSample p = samples.get(i);
				double x = p.getX();
				double y = p.getY();
				double z = p.getZ();
				// Contexts are compared by identity, so only a different context object brings a
				// conversion.
				if (source.getContext() != context) {
					geometry.ClipRegion q = App.toContext(p.getPoint(), source.getContext(), context);
					x = q.x;
					y = q.y;
					z = q.z;
				}
				if (!inside(requests, x, y, z)) {
					continue;
				}
				// The filter sees the sample as stored, not the converted coordinates.
				if (filter instanceof java.util.function.Predicate test && !test.test(p)) {
					continue;
				}
				result.add(factory != null ? factory.make(p, source) : p);
				// With limit 3, the third accepted sample returns at once; the rest of that source
				// and the later sources are never acquired.
				if (limit > 0 && result.size() >= limit) {
					if (held == null) {
						hold.release();
					}
					return result;
				}
			}
			if (held == null) {
				hold.release();
			}
		}
		return result;
	}

	private static boolean inside(List requests, double x, double y, double z) {
		// An excluding request that holds the point wins over any including one. A point in no
		// request is outside, so an empty request list yields no samples.
		boolean in = false;
		for (Object o : requests) {
			// Every request must be a BuildRequest, or the cast throws.
			BuildRequest r = (BuildRequest) o;
			if (r.contains(x, y, z)) {
				if (r.getMode() == HighlightMode.EXCLUDE) {
					return false;
				}
				in = true;
			}
		}
		return in;
	}
}
