package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The selection highlighter as a view draws with it (draw(items, context, redraw)): in the MANUAL mode it draws the
 * items and outlines the object the editor works on (the application's selection); in the AUTOMATIC mode it leaves
 * the drawing to the view. Runs under Xvfb (a Java 3D canvas).
 */
class SelectionHighlighterTest {

	/**
	 * The bounds are a cube from -size to size on each axis.
	 */
	static class Part extends ModelObject {
		Part(String name, double size) {
			setName(name, false);
			BoundingBox box = new BoundingBox();
			box.include(-size, -size, -size);
			box.include(size, size, size);
			setBounds(box);
		}

		@Override
		public int getTypeId() {
			return 1;
		}
	}

	@AfterEach
	void clearSelection() {
		// The selection is application-wide, so it is emptied for the next test.
		Application.getSelection().setItems(List.of());
	}

	@Test
	void outlinesTheSelectedObjectOverTheItems() {
		Part a = new Part("a", 1);
		Part b = new Part("b", 2);
		// A LinkedHashSet keeps the draw order a, then b.
		Set<Attribute> items = new LinkedHashSet<>(List.of(a, b));
		Context context = new Context(null, null);
		SelectionHighlighter view = new SelectionHighlighter(new EditorController(), new AppContext(), ViewMode.MANUAL, true, "sel");

		Application.getSelection().setItems(List.of(b));
		view.draw(items, context, true);
		DrawLayer layer = view.getCanvas().getLayers().getLayer(context);
		// The layer holds 3 shapes: the two items plus the outline of b.
		assertEquals(3, layer.getCount());
		assertSame(b, view.highlight.getShape());
		assertEquals(HighlightMode.ISOLATE, view.highlight.getMode());

		// drawn again with nothing selected: the old highlight is gone
		Application.getSelection().setItems(List.of());
		view.draw(items, context, true);
		// Only the two items are left, with no outline.
		assertEquals(2, layer.getCount());
	}

	@Test
	void automaticViewsAreNotHighlighted() {
		Part a = new Part("a", 1);
		Application.getSelection().setItems(List.of(a));
		Context context = new Context(null, null);
		SelectionHighlighter view = new SelectionHighlighter(new EditorController(), new AppContext(), ViewMode.AUTOMATIC, true, "auto");
		view.draw(new LinkedHashSet<>(List.of(a)), context, true);
		// In AUTOMATIC mode no highlight is made and nothing is drawn.
		assertNull(view.highlight);
		assertEquals(0, view.getCanvas().getLayers().getLayer(context).getCount());
	}
}
