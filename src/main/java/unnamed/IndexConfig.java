package unnamed;

import java.nio.file.Path;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

import app.resource.Filter;
import geometry.Point2;
import resource.FilterType;

/**
 * The settings of an indexing run (and the limits of image loading).
 */
public class IndexConfig {

	/** what the input is: a list of point files, one point file, or scan containers */
	public IndexType indexType = IndexType.LOCATORS;
	public PointFormat pointFormat = PointFormat.XYZ_RGBI;
	/** the input: the list or point file (LOCATORS, PTS) */
	public Path inputPath;
	/** the input files (E57) */
	public List<PathEntry> inputFiles;
	public Path outputDirectory;
	public String name = "";
	public Consumer<String> logCallback;
	public Date startDate = new Date();
	/** the bounds of the points; when not valid they are computed from the points */
	public BoundingBox bounds;
	public Point2 origin;
	public int samplesPerCube = 200;
	public float kernelRadius = 0.003f;
	public double threshold;
	public float tolerance;
	public Filter filter = Filter.DEFAULT;
	public FilterType filterType = FilterType.none;
	/** depth of the octree's leaves, which take the points */
	public int maxDepth = 4;
	public int minDepth;
	/** read every n-th point */
	public int stepSize = 1;
	/** mirror y (y becomes -y) as points are read */
	public boolean flipY;
	public boolean flat = true;
	public int maxThreads = 1;
	/** a node with more points than this gets its own file; the others go into the shared data file */
	public long sourcePointLimit = 200;
	/**
	 * the largest size a file may reach, Integer.MAX_VALUE by default
	 */
	public long maxFileSize = Integer.MAX_VALUE;
	/** the points kept */
	public Predicate<IndexedPoint> pointFilter = p -> true;
	private int levels;
	private final Map<Object, Integer> limits = new ConcurrentHashMap<>();

	public void setLevels(int levels) {
		this.levels = levels;
	}

	public int getLevels() {
		return levels;
	}

	/** the limit set for the key, 0 when none is */
	public int getLimit(Object key) {
		// ConcurrentHashMap takes no null key, so a null key reads as no limit and setLimit must
		// not get one
		return key == null ? 0 : limits.getOrDefault(key, 0);
	}

	public void setLimit(Object key, int limit) {
		limits.put(key, limit);
	}
}
