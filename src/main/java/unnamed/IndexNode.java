package unnamed;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;

/**
 * A cube of an octree: its key (the root is "r", each child adds its octant digit 0-7), its centre and half size,
 * its children (made when a point first falls into them) and the number of points given to it.
 */
public abstract class IndexNode {

	protected final String key;
	protected final int depth;
	protected final double centerX, centerY, centerZ;
	protected final double halfSize;
	protected final IndexNode[] children = new IndexNode[8];
	/**
	 * Atomic because points are added while other threads locate and count.
	 */
	private final AtomicLong pointCount = new AtomicLong();

	protected IndexNode(String key, int depth, double centerX, double centerY, double centerZ, double halfSize) {
		this.key = key;
		this.depth = depth;
		this.centerX = centerX;
		this.centerY = centerY;
		this.centerZ = centerZ;
		this.halfSize = halfSize;
	}

	public String getKey() {
		return key;
	}

	public int getDepth() {
		return depth;
	}

	public long getPointCount() {
		return pointCount.get();
	}

	void addPoints(long n) {
		pointCount.addAndGet(n);
	}

	public boolean contains(double x, double y, double z) {
		// Both faces are inclusive, so a point exactly on the root's surface is still inside.
		return Math.abs(x - centerX) <= halfSize && Math.abs(y - centerY) <= halfSize && Math.abs(z - centerZ) <= halfSize;
	}

	/** the child of the octant, made when it is first asked for */
	protected abstract IndexNode createChild(String key, double cx, double cy, double cz, double half);

	/** the node at the depth that holds the point (made on the way down), or null when the point lies outside */
	public IndexNode locate(double x, double y, double z, int maxDepth) {
		if (!contains(x, y, z)) {
			return null;
		}
		IndexNode node = this;
		// This relies on each child having a larger depth than its parent, or the loop never ends;
		// a node already at or below maxDepth is returned itself.
		while (node.depth < maxDepth) {
			// Bit 1 is x, 2 is y, 4 is z, and a coordinate equal to the centre goes to the upper
			// half. Example: x and z above, y below gives octant 5.
			int octant = (x >= node.centerX ? 1 : 0) | (y >= node.centerY ? 2 : 0) | (z >= node.centerZ ? 4 : 0);
			IndexNode child;
			// The lock makes two threads reaching the same empty octant share one child instead of
			// each creating its own.
			synchronized (node.children) {
				child = node.children[octant];
				if (child == null) {
					double h = node.halfSize / 2;
					// The key gains the octant digit ("r" becomes "r5"), and each axis moves by
					// the new half size toward that octant.
					child = node.createChild(node.key + octant, node.centerX + ((octant & 1) != 0 ? h : -h),
							node.centerY + ((octant & 2) != 0 ? h : -h), node.centerZ + ((octant & 4) != 0 ? h : -h), h);
					node.children[octant] = child;
				}
			}
			node = child;
		}
		return node;
	}

	/** visits the nodes in the order until the visitor returns false */
	public void traverse(TraversalOrder order, Predicate<IndexNode> visitor) {
		Deque<IndexNode> nodes = new ArrayDeque<>();
		nodes.add(this);
		while (!nodes.isEmpty()) {
			IndexNode node = order == TraversalOrder.BREADTH_FIRST ? nodes.removeFirst() : nodes.removeLast();
			// False stops the whole traversal, not just the node's subtree.
			if (!visitor.test(node)) {
				return;
			}
			IndexNode[] kids;
			// The children are copied under the lock and walked outside it, so children added
			// meanwhile are not seen here.
			synchronized (node.children) {
				kids = node.children.clone();
			}
			if (order == TraversalOrder.BREADTH_FIRST) {
				for (IndexNode child : kids) {
					if (child != null) {
						nodes.addLast(child);
					}
				}
			} else {
				// Pushed in reverse so removeLast takes octant 0 first, giving a pre-order in
				// octant order.
				for (int i = kids.length - 1; i >= 0; i--) {
					if (kids[i] != null) {
						nodes.addLast(kids[i]);
					}
				}
			}
		}
	}
}
