package unnamed;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import org.jogamp.java3d.BranchGroup;
import org.jogamp.java3d.Node;
import org.jogamp.java3d.Transform3D;
import org.jogamp.java3d.TransformGroup;
import org.jogamp.vecmath.Matrix4d;

/**
 * Keeps which scene groups a 3D view shows: it puts the groups to show under the model's transform and takes the
 * others out.
 */
public class SceneManager {

	private final TransformGroup modelGroup;
	private final Set<BranchGroup> shown = new LinkedHashSet<>();

	public SceneManager(TransformGroup modelGroup) {
		this.modelGroup = modelGroup;
	}

	// shows exactly the given groups, placed by the model transform (null: as they are)
	public synchronized void showGroups(Collection<BranchGroup> groups, Matrix4d modelTransform) {
		Transform3D t = new Transform3D();
		if (modelTransform != null) {
			t.set(modelTransform);
		}
		// The whole transform is replaced; a null model transform leaves the identity.
		modelGroup.setTransform(t);
		// The loop runs over a copy, because groups are removed from shown inside it.
		for (BranchGroup g : new LinkedHashSet<>(shown)) {
			if (!groups.contains(g)) {
				g.detach();
				shown.remove(g);
			}
		}
		for (BranchGroup g : groups) {
			if (shown.add(g)) {
				// This is set only for groups not shown yet, so each can be detached when it
				// leaves the set.
				g.setCapability(BranchGroup.ALLOW_DETACH);
				// A group that already has a parent is counted as shown but is not moved here.
				if (g.getParent() == null) {
					modelGroup.addChild(g);
				}
			}
		}
	}

	public synchronized Set<BranchGroup> getShownGroups() {
		return new LinkedHashSet<>(shown);
	}

	// the number of nodes under the model group
	public int getNodeCount() {
		int n = 0;
		// This counts direct children only, not their descendants.
		for (java.util.Iterator<Node> e = modelGroup.getAllChildren(); e.hasNext(); e.next()) {
			n++;
		}
		return n;
	}
}
