package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.fail;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import geometry.CustomScale;

// the main window's Tools menu: each entry runs its tool on the selection
class ToolsMenuTest {

	// presses the entry of the main window's menu, as a user does
	static void press(String title, String label) {
		// A new main window per press, disposed in the finally even when fail throws or the click
		// returns.
		ContentPane frame = new ContentPane(null);
		try {
			JMenuBar bar = frame.getJMenuBar();
			for (int i = 0; i < bar.getMenuCount(); i++) {
				JMenu menu = bar.getMenu(i);
				// The title check in the loop condition skips the items of every other menu.
				for (int j = 0; title.equals(menu.getText()) && j < menu.getItemCount(); j++) {
					if (label.equals(menu.getItem(j).getText())) {
						menu.getItem(j).doClick();
						return;
					}
				}
			}
			fail(title + " > " + label);
		} finally {
			frame.dispose();
		}
	}

	@AfterEach
	void clear() {
		Application.getSelection().setItems(List.of());
		AppSession.setCurrentDataset(null);
	}

	private static Ring ring(Context context, Dataset dataset, float y) {
		Ring ring = new Ring(null, context);
		ring.addPoint(new CustomScale(0f, y, 0f));
		ring.addPoint(new CustomScale(5f, y, 0f));
		dataset.add(ring);
		return ring;
	}

	// the run behind the licence check on a project in the folder: its open document's dataset is the current one
	private static void run(Path dir) throws Exception {
		// The current preferences are put back once the run is done.
		Preferences before = Preferences.getCurrent();
		Preferences preferences = new Preferences(dir);
		Preferences.setCurrent(preferences);
		// The project file holds a single line, title=Site.
		Context process = new Context(Map.of(), Files.writeString(dir.resolve("site.proj"), "title=Site\n"));
		App.loadProject(process, preferences, null);
		new AppContext().execute(preferences, process, Map.of());
		Preferences.setCurrent(before);
	}

	// Tools > Extrude outline makes the slab round the four points selected (twice the search's half thickness) in the
	// current dataset: the run's open document takes it
	@Test
	void extrudesTheSelectedOutline(@TempDir Path dir) throws Exception {
		run(dir);
		Application.getSelection().setItems(List.of(new PointInput(0, 0, 0), new PointInput(2, 0, 0),
				new PointInput(2, 2, 0), new PointInput(0, 2, 0)));
		press("Tools", "Extrude outline");
		ExtrudedPolygon slab = (ExtrudedPolygon) AppContext.get().getDocument().getDefaultDataset().getParts().get(0);
		// The four points form a 2 × 2 square, area 4.
		assertEquals(4.0, slab.getBaseArea(), 1e-6);
		assertEquals(2 * FeatureFlags.searchHalfThick, slab.getScaledHeight(false), 1e-6);
	}

	// Tools > Circle and Tools > Face region make a new feature of their kind in the current dataset (the run's open
	// document's), selected for the viewer's pointer
	@Test
	void makesTheFeaturesInTheCurrentDatasetSelected(@TempDir Path dir) throws Exception {
		run(dir);
		press("Tools", "Circle");
		press("Tools", "Face region");
		List<Attribute> parts = AppContext.get().getDocument().getDefaultDataset().getParts();
		assertEquals(List.of(CircleFeature.class, FaceRegion.class), parts.stream().map(Object::getClass).toList());
		// Only the feature made last, the face region, stays selected.
		assertEquals(List.of(parts.get(1)), Application.getSelection().getItems());
	}

	// Tools > Section images on two selected rings makes the section's layer, then stops as it colours it: Appearances
	// can't load (its font family, Appearances stringTable[94], is null)
	@Test
	void sectionImagesMakeTheLayerAndStopAtItsColour() {
		Context context = new Context(null, null);
		Dataset dataset = new Dataset("d", null, context);
		Application.getSelection().setItems(List.of(ring(context, dataset, 0f), ring(context, dataset, 1f)));
		// The layer is added before the colouring throws, so the dataset already has its one
		// child.
		assertThrows(LinkageError.class, () -> press("Tools", "Section images"));
		assertEquals(1, dataset.getChildren().size());
	}
}
