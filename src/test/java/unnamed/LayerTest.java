/*
 * Tests a layer of the layer tree. Configuring a layer runs a visit over each listener of its
 * group, with the layer as the visitor's target, and ends the visit once. toBundle builds a
 * finished tree: its first child wraps the layer itself and the next holds the child's own bundle.
 * A layer whose file does not exist has no extent and no dataset.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A layer of the layer tree: configuring it hands it to the nodes of its group (the results windows take it through
 * Visitor.getTarget()), it serialises to a bundle with its children, and without its file it has no extent.
 */
class LayerTest {

	/**
	 * A listener that records each visitor's target and counts the ends of visits; leaves are
	 * ignored.
	 */
	static class Window implements Node2 {
		final List<Object> visited = new ArrayList<>();
		int ends;

		@Override
		public void visit(Visitor visitor) {
			visited.add(visitor.getTarget());
		}

		@Override
		public void visitEnd(Visitor visitor) {
			ends++;
		}

		@Override
		public void visitLeaf(Visitor visitor) {
		}
	}

	@Test
	void configuringHandsTheLayerToTheWindowsOfItsGroup(@TempDir Path dir) {
		NodeGroup group = new NodeGroup();
		Window first = new Window();
		Window second = new Window();
		group.addListener(first);
		group.addListener(second);
		Layer layer = new Layer(group);
		Path file = dir.resolve("scan.xml");
		// The scan.xml path is never written, so the layer sees no file.
		layer.configure("Scan", file.toString(), true);
		assertEquals(List.of(layer), first.visited);
		assertEquals(List.of(layer), second.visited);
		assertEquals(1, first.ends);
		assertEquals("Scan", layer.getLabel());
		assertFalse(layer.fileExists());
	}

	@Test
	void bundleHoldsTheLayerAndItsChildren() {
		Layer parent = new Layer(new NodeGroup());
		parent.setName("site");
		Layer child = new Layer(new NodeGroup());
		child.setName("scan");
		// Adding the child sets its parent name to the parent layer's name.
		parent.addChild(child);
		assertEquals("site", child.getParentName());
		assertFalse(parent.isLeaf());

		Bundle bundle = parent.toBundle(true);
		assertTrue(bundle.isFinished());
		assertEquals(2, bundle.getChildCount());
		// The first child of the bundle is a tree node whose Wrapper holds the parent layer
		// itself.
		assertSame(parent, ((Wrapper) ((javax.swing.tree.DefaultMutableTreeNode) bundle.getChildAt(0)).getUserObject()).getEntry());
		// the child's bundle is finished with its parent's
		Bundle childBundle = (Bundle) bundle.getChildAt(1);
		assertTrue(childBundle.isFinished());
		assertSame(child, ((Wrapper) ((javax.swing.tree.DefaultMutableTreeNode) childBundle.getChildAt(0)).getUserObject()).getEntry());
	}

	@Test
	void noExtentWithoutItsFile(@TempDir Path dir) {
		Layer layer = new Layer(new NodeGroup());
		assertNull(layer.getExtent());
		// The configured file is never created, so the extent stays null.
		layer.configure("missing", dir.resolve("none.rvm").toString(), false);
		assertNull(layer.getExtent());
		assertFalse(layer.hasDataset());
	}
}
