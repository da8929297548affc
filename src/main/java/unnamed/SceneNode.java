package unnamed;

import org.jogamp.java3d.BranchGroup;

// the scene graph of an item as a view draws it: the branch group that holds it; the node is itself a branch group
// that a scene can hold (what is added to it is drawn with the scene)
public class SceneNode extends BranchGroup {

	public final BranchGroup group;
	public final Attribute item;

	/**
	 * Keeps the item and its group as given; neither is added as a child of this node here.
	 */
	public SceneNode(Attribute item, BranchGroup group) {
		this.item = item;
		this.group = group;
	}
}
