package unnamed;

import org.jogamp.java3d.BranchGroup;

// the scene graph of an item as a view draws it: the branch group that holds it
public class SceneNode {

	public final BranchGroup group;
	public final Attribute item;

	public SceneNode(Attribute item, BranchGroup group) {
		this.item = item;
		this.group = group;
	}
}
