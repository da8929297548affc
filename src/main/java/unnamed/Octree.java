package unnamed;

/**
 * The octree a point cloud is indexed into: a root cube (the index bounds) split down to the configured depth.
 */
public class Octree {

	private final SourceFile root;
	private final IndexConfig config;

	public Octree(BoundingBox bounds, IndexConfig config) {
		if (!bounds.isValid()) {
			throw new IllegalArgumentException("The octree needs valid bounds");
		}
		this.config = config;
		geometry.ClipRegion c = bounds.getCenter();
		double half = Math.max(bounds.getWidth(), Math.max(bounds.getHeight(), bounds.getDepth())) / 2;
		this.root = new SourceFile(config.outputDirectory, "r", 0, c.x, c.y, c.z, half);
	}

	public IndexNode getRoot() {
		return root;
	}

	public int getMaxDepth() {
		return Math.max(0, config.maxDepth);
	}
}
