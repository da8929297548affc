package unnamed;

// a change of a tree: the node it concerns
public class TreeEvent {

	private final EntityNode node;

	public TreeEvent(EntityNode node) {
		this.node = node;
	}

	public EntityNode getNode() {
		return node;
	}
}
