package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// a grid index over samples for searches by distance
public class Intersector {

	private final int maxResults;
	private final double cellSize;
	private final List<PointSample> samples;
	private final Context context;
	private final Map<Long, List<Integer>> cells = new HashMap<>();

	/**
	 * @param maxResults the most neighbours a neighbourhood search gives
	 * @param cellSize the edge of a grid cell, also the reach of a neighbourhood
	 */
	public Intersector(int maxResults, double cellSize, List samples, Context context) {
		this.maxResults = maxResults;
		this.cellSize = cellSize;
		// Copied element by element; an element that is not a PointSample throws
		// ClassCastException.
		this.samples = new ArrayList<>();
		this.context = context;
		if (samples != null) {
			for (Object o : samples) {
				this.samples.add((PointSample) o);
			}
		}
		for (int i = 0; i < this.samples.size(); i++) {
			PointSample p = this.samples.get(i);
			// Cells hold indices into the samples list, so the list must not be reordered.
			cells.computeIfAbsent(key(cell(p.getX()), cell(p.getY()), cell(p.getZ())), k -> new ArrayList<>()).add(i);
		}
	}

	private long cell(double v) {
		// Floor sends negatives to the cell below: -0.5 with cell size 1 goes to cell -1.
		return (long) Math.floor(v / cellSize);
	}

	private static long key(long i, long j, long k) {
		// Each cell index keeps its low 21 bits, so cells 2^21 apart share a key; within still
		// tests every distance.
		return ((i & 0x1FFFFF) << 42) | ((j & 0x1FFFFF) << 21) | (k & 0x1FFFFF);
	}

	public List<PointSample> getSamples() {
		// A read-only view of the samples.
		return Collections.unmodifiableList(samples);
	}

	public PointSample get(int index) {
		return samples.get(index);
	}

	public int size() {
		return samples.size();
	}

	public double getCellSize() {
		return cellSize;
	}

	public Context getContext() {
		return context;
	}

	// the indices of the samples within radius of the point, nearest first
	public List<Integer> within(double x, double y, double z, double radius) {
		List<Integer> found = new ArrayList<>();
		List<Double> dist = new ArrayList<>();
		// Example: a radius of 2.5 with cells of 1 gives a reach of 3, so 7 by 7 by 7 cells are
		// searched.
		int reach = (int) Math.ceil(radius / cellSize);
		long ci = cell(x);
		long cj = cell(y);
		long ck = cell(z);
		double r2 = radius * radius;
		for (long i = ci - reach; i <= ci + reach; i++) {
			for (long j = cj - reach; j <= cj + reach; j++) {
				for (long k = ck - reach; k <= ck + reach; k++) {
					List<Integer> cellSamples = cells.get(key(i, j, k));
					if (cellSamples == null) {
						continue;
					}
					for (int index : cellSamples) {
						PointSample p = samples.get(index);
						double d = Geometry2.distanceSquared(x, y, z, p.getX(), p.getY(), p.getZ());
						// Squared distances are compared, and the radius is inclusive.
						if (d <= r2) {
							found.add(index);
							dist.add(d);
						}
					}
				}
			}
		}
		List<Integer> order = new ArrayList<>();
		for (int i = 0; i < found.size(); i++) {
			order.add(i);
		}
		// The sort is stable, so equal distances keep the order of the scan.
		order.sort((a, b) -> Double.compare(dist.get(a), dist.get(b)));
		List<Integer> sorted = new ArrayList<>();
		for (int i : order) {
			sorted.add(found.get(i));
		}
		return sorted;
	}

	// the samples next to a sample: within one cell, at most maxResults
	public List<Integer> neighbours(int index) {
		PointSample p = samples.get(index);
		// The sample itself lies within the radius at distance 0, so it is among the results and
		// counts toward maxResults.
		List<Integer> near = within(p.getX(), p.getY(), p.getZ(), cellSize);
		// The sublist is a view of a list made for this call.
		return near.size() > maxResults ? near.subList(0, maxResults) : near;
	}

	// the sample nearest to the point within radius, or null
	public Contact findContact(double x, double y, double z, double radius) {
		List<Integer> near = within(x, y, z, radius);
		if (near.isEmpty()) {
			return null;
		}
		int index = near.get(0);
		PointSample p = samples.get(index);
		return new Contact(index, p, Geometry2.distance(x, y, z, p.getX(), p.getY(), p.getZ()));
	}
}
