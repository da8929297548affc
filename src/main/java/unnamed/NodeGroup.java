package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A group of the layer tree that holds a scene: the nodes that show it (the results windows) listen to it, and a
 * layer of the group that is configured visits them.
 */
public class NodeGroup {

	private final List<Node2> nodes = new CopyOnWriteArrayList<>();

	public void addListener(Node2 node) {
		if (!nodes.contains(node)) {
			nodes.add(node);
		}
	}

	public void removeListener(Node2 node) {
		nodes.remove(node);
	}

	public Node2[] getNodes() {
		return nodes.toArray(new Node2[0]);
	}
}
