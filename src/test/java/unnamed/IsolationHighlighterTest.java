package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.LinkedHashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import geometry.ClipRegion;

/**
 * The isolation highlighter as a view draws with it: the item its selection source gives is isolated by its bounding
 * box grown by 0.5 on every side; an item without bounds, or no item, is not. Runs under Xvfb (a Java 3D canvas).
 */
class IsolationHighlighterTest {

	@Test
	void isolatesTheSelectionByItsGrownBounds() {
		// The part's box must span -1 to 1 for the asserted corners: -1 - 0.5 = -1.5 and 1 + 0.5 =
		// 1.5.
		SelectionHighlighterTest.Part part = new SelectionHighlighterTest.Part("p", 1);
		Context context = new Context(null, null);
		IsolationHighlighter view = new IsolationHighlighter(() -> part, new AppContext(), ViewMode.MANUAL, false, "iso");
		view.draw(new LinkedHashSet<>(List.of(part)), context, true);

		ClipRegion min = new ClipRegion();
		ClipRegion max = new ClipRegion();
		view.highlight.getShape().getBounds().getBounds(min, max);
		assertEquals(new ClipRegion(-1.5, -1.5, -1.5), min);
		assertEquals(new ClipRegion(1.5, 1.5, 1.5), max);
		assertEquals(HighlightMode.ISOLATE, view.highlight.getMode());
		assertEquals(2, view.getCanvas().getLayers().getLayer(context).getCount());
	}

	@Test
	void nothingToIsolateWithoutBounds() {
		SelectionHighlighterTest.Part part = new SelectionHighlighterTest.Part("p", 1);
		// With no bounds there is nothing to grow, so no highlight is made at all.
		part.setBounds(null);
		Context context = new Context(null, null);
		IsolationHighlighter view = new IsolationHighlighter(() -> part, new AppContext(), ViewMode.MANUAL, false, "iso");
		view.draw(new LinkedHashSet<>(List.of(part)), context, true);
		assertNull(view.highlight);

		// A supplier that gives null, drawn with an empty set, also leaves the highlight null.
		IsolationHighlighter none = new IsolationHighlighter(() -> null, new AppContext(), ViewMode.MANUAL, false, "iso");
		none.draw(new LinkedHashSet<>(), context, true);
		assertNull(none.highlight);
	}
}
