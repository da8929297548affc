package unnamed;

// goes through the nodes of a scene holder for a target (a layer), and knows where it came from (its parent, or null)
public class Visitor {

	private final Object target;
	/**
	 * Null at the root of the walk; following parents leads back to it.
	 */
	private final Visitor parent;

	public Visitor(Object target, Visitor parent) {
		this.target = target;
		this.parent = parent;
	}

	public Object getTarget() {
		return target;
	}

	public Visitor getParent() {
		return parent;
	}
}
