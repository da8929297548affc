package unnamed;

// what a pick in a view found: the hit (its point and where it came from)
public class NodeRef {

	private final Hit hit;

	public NodeRef(Hit hit) {
		this.hit = hit;
	}

	public Hit getHit() {
		return hit;
	}

	public geometry.ClipRegion getPoint() {
		return hit.getPoint();
	}
}
