package unnamed;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

// walks over a surface of samples from a contact, neighbour by neighbour, nearest first
public class Walker {

	private final Intersector index;
	/**
	 * First in, first out: samples are taken by neighbour steps from the start, fewer steps first.
	 */
	private final Deque<Integer> front = new ArrayDeque<>();
	/**
	 * Every index ever queued, so each sample is taken once even when it neighbours many.
	 */
	private final Set<Integer> seen = new HashSet<>();
	private final List<PointSample> reached = new ArrayList<>();
	private List<PointSample> last = new ArrayList<>();
	private int limit = Integer.MAX_VALUE;

	public Walker(Intersector index, Contact start) {
		this.index = index;
		// A null contact leaves nothing to walk: walk with a count above 0 and getSamples give
		// null, isFinished is true.
		if (start != null) {
			front.add(start.index);
			seen.add(start.index);
		}
	}

	// takes up to count more samples; returns the samples taken
	private List<PointSample> grow(int count) {
		List<PointSample> taken = new ArrayList<>();
		// Stops early when the front runs dry, so fewer than count may come back.
		while (taken.size() < count && !front.isEmpty()) {
			int i = front.poll();
			PointSample p = index.get(i);
			reached.add(p);
			taken.add(p);
			for (int n : index.neighbours(i)) {
				if (seen.add(n)) {
					front.add(n);
				}
			}
		}
		return taken;
	}

	// the first count samples of the walk, or null when the surface has fewer
	public List<PointSample> walk(int count) {
		// Samples already reached are reused; after walk(5), walk(8) takes only 3 more.
		if (reached.size() < count) {
			grow(count - reached.size());
		}
		if (reached.size() < count) {
			return null;
		}
		// A copy of the first count samples, so later growth does not change it.
		return new ArrayList<>(reached.subList(0, count));
	}

	// the most samples getSamples walks to
	public void setLimit(int limit) {
		this.limit = limit;
	}

	// the samples walked to, up to the limit; null when the walk reached none
	public List<PointSample> getSamples() {
		// With the default limit of Integer.MAX_VALUE this walks the whole surface.
		if (reached.size() < limit) {
			grow(limit - reached.size());
		}
		if (reached.isEmpty()) {
			return null;
		}
		// Never more than limit, even when walk took more before.
		return new ArrayList<>(reached.subList(0, Math.min(limit, reached.size())));
	}

	// whether no sample is left to walk to
	public boolean isFinished() {
		return front.isEmpty();
	}

	// walks up to step samples further
	public void advance(int step) {
		// Replaces the last batch; its samples also stay in what walk and getSamples give.
		last = grow(step);
	}

	// the samples of the last advance
	public List<PointSample> nextSamples() {
		// A read-only view of the last batch; empty before the first advance.
		return Collections.unmodifiableList(last);
	}
}
