package unnamed;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.TransformGroup;

// makes the scene graph parts of the 3D views
public final class SceneFactory {

	private SceneFactory() {
	}

	// a group that may be moved while shown (its transform written); pickable: picks find its content
	public static TransformGroup createGroup(String name, boolean pickable) {
		TransformGroup group = new TransformGroup();
		group.setName(name);
		group.setPickable(pickable);
		// Java 3D capabilities must be set before the group is live; once it is attached, missing
		// ones cannot be added.
		group.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
		group.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
		group.setCapability(TransformGroup.ALLOW_CHILDREN_READ);
		group.setCapability(TransformGroup.ALLOW_CHILDREN_WRITE);
		group.setCapability(TransformGroup.ALLOW_CHILDREN_EXTEND);
		return group;
	}

	/**
	 * The scene node of an item for a canvas: a branch group with the outline of the item's bounds; null for an item
	 * without bounds.
	 */
	public static SceneNode create(Attribute item, ViewCanvas canvas) {
		// An item without valid bounds gets no node, so callers must handle null.
		if (item == null || !BoundingBox.isValid(item.getBounds())) {
			return null;
		}
		DrawLayer layer = new DrawLayer();
		layer.addItem(item);
		BranchGroup group = new BranchGroup();
		// This lets the branch be detached from a live scene later.
		group.setCapability(BranchGroup.ALLOW_DETACH);
		group.addChild(layer);
		return new SceneNode(item, group);
	}
}
