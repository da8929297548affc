package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A node of the point-cloud octree with the file its points go to once it holds many (the node's key with ".bin",
 * in the "nodes" folder of the output); the points of small nodes go into the shared data file instead.
 */
public class SourceFile extends IndexNode {

	/**
	 * Shared by all nodes, so ids are unique within a run and start at 1.
	 */
	private static final AtomicLong ids = new AtomicLong();

	private final long id;
	private final Path folder;

	public SourceFile(Path outputDirectory, String key, int depth, double cx, double cy, double cz, double half) {
		super(key, depth, cx, cy, cz, half);
		this.id = ids.incrementAndGet();
		this.folder = outputDirectory.resolve("nodes");
	}

	@Override
	protected IndexNode createChild(String key, double cx, double cy, double cz, double half) {
		// The parent of "nodes" is the output folder, so the child resolves the same "nodes"
		// folder.
		return new SourceFile(folder.getParent(), key, depth + 1, cx, cy, cz, half);
	}

	public long getId() {
		return id;
	}

	public File getSrcFile() {
		// For example, key "r01" gives nodes/r01.bin under the output folder.
		return folder.resolve(key + ".bin").toFile();
	}

	@Override
	public String toString() {
		return key;
	}
}
